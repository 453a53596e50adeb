/*
 * Provides one lazily created shared BaseRequest whose converters are InvoiceGsonResponseConverter
 * instances built for the callback's declared result type.
 */
package app.network;

import app.util.LogHelper;

import com.brateno.unifiedplatform.http.gsonconvert.BaseGsonResponseConvert;
import com.brateno.unifiedplatform.http.gsonconvert.invoice.InvoiceGsonResponseConverter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class InvoiceRequest extends BaseRequest {
    public static final String TAG = "b";
    public static volatile InvoiceRequest instance;
    public static Gson gson = new Gson();

    public static InvoiceRequest getInstance() {
        // The volatile field plus the second null check under the class lock keep concurrent first
        // calls from creating two instances.
        if (instance == null) {
            synchronized (InvoiceRequest.class) {
                if (instance == null) {
                    instance = new InvoiceRequest();
                }
            }
        }
        return instance;
    }

    @Override
    public <T> BaseGsonResponseConvert createConverter(SuccessCallback<T> callback) {
        // If T cannot be resolved, for example for a lambda callback, this logs and returns null;
        // convertAndDeliver then fails on the null converter after the envelope check and reports
        // through deliverError.
        try {
            Type resultType = resolveResultType(callback);
            TypeToken typeToken = TypeToken.get(resultType);
            return new InvoiceGsonResponseConverter(gson, typeToken);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        }
        return null;
    }
}
