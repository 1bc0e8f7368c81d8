/*
 * Abstract request base whose constructor takes a Request but discards it, chaining to the private
 * no-argument constructor.
 */
package jalraTo;

import PanelShutter.Request;

import package_.AbstractRequest;
import package_.RequestContract;

public abstract class BaseRequest extends AbstractRequest implements RequestContract {

    private BaseRequest() {}

    public BaseRequest(final Request request) {
        this();
    }

}
