package app.htmlcache;

import app.network.HttpManager;

public class FileDownloadCallback implements HttpManager.DownloadCallback {

    public final FileUrlMapper mapper;
    public final String id;

    public FileDownloadCallback(FileUrlMapper mapper, String id) {
        this.mapper = mapper;
        this.id = id;
    }

    /**
     * Only success stores the path and clears the id from the pending list. onFailure does
     * neither, so the mapper then returns "".
     */
    @Override
    public void onSuccess(String path) {
        FileUrlMapper.setResultPath(mapper, path);
        HtmlFileCache.removeFromCacheOf(mapper.cache, id);
    }

    @Override
    public void onProgress(int progress) { }

    @Override
    public void onFailure() { }
}
