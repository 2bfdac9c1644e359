/*
 * Identifies a text's language with LangIdV3 and returns the code in a Deferred that is already
 * completed; runtime exceptions become a failed Deferred instead.
 */
package langid;

import com.carrotsearch.labs.langid.LangIdV3;

import tasks.Deferred;
import tasks.DeferredResults;

public class LanguageDetector {
    private final LangIdV3 langId = new LangIdV3();

    public synchronized Deferred<String> identifyLanguage(String text) {
        try {
            return DeferredResults.completed(langId.classify(text, true).getLangCode());
        } catch (RuntimeException e) {
            return DeferredResults.failed(e);
        }
    }

    public void close() {
        // LangIdV3 holds no resources to release.
    }
}
