/*
 * Pairs a model with a message list; run calls the model's backend directly, so
 * SmartReplyModel.execute invokes it only after loading.
 */
package engine;

import api.Message;
import api.ReplyResult;

import java.util.List;

public class PredictTask {
    private final SmartReplyModel model;
    private final List<Message> messages;

    public PredictTask(SmartReplyModel model, List<Message> messages) {
        this.model = model;
        this.messages = messages;
    }

    ReplyResult run() {
        return model.backend.predict(messages);
    }
}
