// Stand-in for the engine's spell-check plugin: it asks Android's TextServicesManager for a spell checker
// and passes on what that checker suggests; it never makes suggestions up.
package io.flutter.plugin.editing;

import android.content.Context;
import android.os.Bundle;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import java.util.ArrayList;
import java.util.Locale;
import reply.ResultReply;

/** Spell checks text with the system's spell checker. */
public class SpellCheckPlugin {

    private final Context context;

    public SpellCheckPlugin(Context context) {
        this.context = context;
    }

    /**
     * Checks the text in that locale (such as "en_US"); the reply gets one list of suggestions per
     * word the checker flags. With no spell checker for the locale, throws IllegalStateException.
     */
    public void initiateSpellCheck(String locale, String text, ResultReply reply) {
        // Each call opens a new session, and a second call is not rejected while one is pending.
        // The engine's plugin replies with an error in that case.
        TextServicesManager manager = context.getSystemService(TextServicesManager.class);
        SpellCheckerSession session = manager == null ? null : manager.newSpellCheckerSession(
                (Bundle) null, Locale.forLanguageTag(locale.replace('_', '-')), new SpellCheckerSession.SpellCheckerSessionListener() {
                    @Override
                    public void onGetSuggestions(SuggestionsInfo[] results) {
                    }

                    @Override
                    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
                        ArrayList<ArrayList<String>> words = new ArrayList<>();
                        for (SentenceSuggestionsInfo sentence : results) {
                            for (int index = 0; index < sentence.getSuggestionsCount(); index++) {
                                SuggestionsInfo info = sentence.getSuggestionsInfoAt(index);
                                ArrayList<String> suggestions = new ArrayList<>();
                                for (int suggestion = 0; suggestion < info.getSuggestionsCount(); suggestion++) {
                                    suggestions.add(info.getSuggestionAt(suggestion));
                                }
                                if (!suggestions.isEmpty()) {
                                    words.add(suggestions);
                                }
                            }
                        }
                        reply.success(words);
                    }
                }, true);
        if (session == null) {
            throw new IllegalStateException("No spell checker for locale " + locale);
        }
        session.getSentenceSuggestions(new TextInfo[] {new TextInfo(text)}, 5);
    }
}
