package engine;

import android.content.Context;

import api.Message;
import api.ReplyResult;

import java.util.List;

public interface SmartReplyBackend {
    // False when the model could not be loaded.
    boolean load(Context context);

    /**
     * SmartReplyModel calls this only after load returned true.
     */
    ReplyResult predict(List<Message> messages);

    void unload();
}
