/*
 * Acts as the Observable source for fetchFile: subscribing posts fileIds to GET_FILEURL_BY_FILEID
 * and lets FileIdCallback emit the result through the same emitter.
 */
package app.htmlcache;

import com.brateno.unifiedplatform.http.HttpUrl;

import app.network.HttpManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileIdFetcher implements ObservableOnSubscribe<JSONObject> {

    public final String fileIds;

    public FileIdFetcher(HtmlFileCache f, String fileIds) {
        this.fileIds = fileIds;
    }

    @Override
    public void subscribe(final ObservableEmitter<JSONObject> emitter) {

        Map<String, String> params = new HashMap<>();
        // fileIds is sent unchanged as the ids parameter.
        params.put("ids", fileIds);
        HttpManager.getInstance().postSync(
                HttpUrl.GET_FILEURL_BY_FILEID,
                params,
                new FileIdCallback(FileIdFetcher.this, emitter)
        );
    }

}
