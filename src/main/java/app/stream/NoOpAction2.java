/*
 * Action whose run does nothing, for places needing an Action.
 */
package app.stream;

import io.reactivex.functions.Action;

public final class NoOpAction2 implements Action {
    @Override
    public void run() {

    }
}
