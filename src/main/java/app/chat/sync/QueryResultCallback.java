/*
 * Loads cached records from a query result into FormRecordDiffer's existingRecords map, keyed by
 * record id. A later record with the same id overwrites an earlier one.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import app.chat.sync.FormRecordDiffer.CachedRecord;
import app.util.GsonUtil;
import app.util.LogHelper;

import java.util.Iterator;
import java.util.List;

class QueryResultCallback implements IDBOperationCallBack {
    private final FormRecordDiffer differ;

    QueryResultCallback(FormRecordDiffer inst) {
        differ = inst;
    }

    @Override
    public void failure(String error) throws Exception {
        // A failed query is raised as an exception rather than only logged, so the caller sees it.
        throw new Exception(SyncManager.getTag() + " syncExecuteQuery failure data = " + error);
    }

    @Override
    public void success(String json) {
        try {
            List<CachedRecord> records = GsonUtil.toList(json, CachedRecord.class);
            Iterator<CachedRecord> it = records.iterator();
            while (it.hasNext()) {
                CachedRecord record = it.next();
                differ.existingRecords.put(record.getRecordId(), record);
            }
        } catch (Exception ex) {
            // The raw JSON is logged with the error and the exception is rethrown. Records already
            // put stay in the map.
            LogHelper.logException(ex, SyncManager.getTag() + " syncExecuteQuery success Json Data = " + json);
            throw ex;
        }
    }
}
