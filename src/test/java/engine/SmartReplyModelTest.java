/*
 * Checks that a model from a manager built with a null first argument and no entries completes
 * with a CodedException error.
 */
package engine;

import static org.junit.Assert.assertTrue;

import errors.CodedException;

import java.util.List;
import java.util.Set;

import org.junit.Test;

import tasks.CancelSource;

public class SmartReplyModelTest {
    @Test
    public void modelWithoutBackendFailsToLoad() {
        SmartReplyModel model = new ModelManager(null, Set.of()).getModel("en");
        // The direct executor runs the task inline, so getError can be read without waiting.
        assertTrue(model.execute(Runnable::run, new PredictTask(model, List.of()),
                new CancelSource().getToken()).getError() instanceof CodedException);
    }
}
