package image;

import android.graphics.ImageDecoder;
import app.platform.PlatformDispatcher;

/** Sets the decoder up once the image header is read: the bitmap is decoded into software memory. */
public class HeaderListener implements ImageDecoder.OnHeaderDecodedListener {

    public final PlatformDispatcher dispatcher;

    public HeaderListener(PlatformDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        // Software memory, not hardware, so the decoded bitmap's pixels can be read and changed.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
