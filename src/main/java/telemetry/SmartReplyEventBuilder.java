/*
 * Holds a model type and a nested log string and renders them as {modelType=...,
 * smartReplyLog=...}, printing null for unset fields.
 */
package telemetry;

public class SmartReplyEventBuilder {
    private ModelType modelType;
    private String smartReplyLog;

    public void setModelType(ModelType modelType) {
        this.modelType = modelType;
    }

    public void setSmartReplyLog(String smartReplyLog) {
        this.smartReplyLog = smartReplyLog;
    }

    public String build() {
        return "{modelType=" + modelType + ", smartReplyLog=" + smartReplyLog + "}";
    }
}
