/*
 * Maps a message entity to whether its row delete succeeded. apply subscribes a MsgDeleteObserver
 * to deleteMsgListByMsgId and returns the flag as that observer has set it when subscribe returns.
 */
package app.chatstore;

import com.brateno.unifiedplatform.db.entity.MsgListEntity;

import io.reactivex.Completable;
import io.reactivex.functions.Function;

public class MsgDeleteFunction implements Function<MsgListEntity, Boolean> {

    public volatile boolean succeeded = false;

    @Override
    public Boolean apply(MsgListEntity msgListEntity) {
        succeeded = false;
        Completable msgCompletable = MsgDbStore.deleteMsgListByMsgId(msgListEntity.getMessageId());
        msgCompletable.subscribe(new MsgDeleteObserver(this));
        return succeeded;
    }
}
