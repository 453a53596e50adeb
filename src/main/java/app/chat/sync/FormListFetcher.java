/*
 * Starts the form list sync on each subscription by posting the form list request with no
 * parameters. FormListCallback carries the emitter, which ends in an id string or an error.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.http.HttpUrl;

import app.network.HttpManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class FormListFetcher implements ObservableOnSubscribe<String> {
    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        HttpManager.getInstance().postSync( HttpUrl.GET_MODULE_FORM_LIST, null, new FormListCallback(this, emitter));
    }

}
