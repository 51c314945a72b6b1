package reply;

import channel.CallResult;

/** The reply handed to method call handlers. */
public interface ResultReply extends CallResult {
}
