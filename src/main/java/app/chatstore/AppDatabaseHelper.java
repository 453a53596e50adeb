/*
 * Opens a SQLCipher database file named unifiedplatform.db at schema version 1 and builds per-user
 * database names. Because onCreate and onUpgrade are empty, opening the file creates no tables.
 */
package app.chatstore;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppInfo;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper
{
    private static final int DATABASE_VERSION = 1;

    public AppDatabaseHelper(Context context)
    {
        super(context, "unifiedplatform.db", null, DATABASE_VERSION);
    }

    /**
     * Returns prefix followed by the GUID stored for the current user ID. For prefix "chat_" and
     * GUID "g1" the result is "chat_g1". Throws when either the user ID or its GUID is empty.
     */
    public static String buildDbName(Context context, String prefix) throws Exception
    {
        String userId = AppInfo.getUserId2(context);
        if (TextUtils.isEmpty(userId))
        {
            throw new Exception("Create DBName Error With Empty ADName");
        }
        String tableName = TableGuidStore.getInstance().getGuid(userId);

        if (TextUtils.isEmpty(tableName)) {
            throw new Exception("Create DBName Error With Empty tableName and adname = " + userId);
        }

        return prefix + tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
