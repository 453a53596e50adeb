// Stand-in for the JPush client's JPushInterface (not served; JPush is a push host that can't be
// had): alias, tags and badge are recorded in memory, where a run can read them.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final Set<String> tags = new LinkedHashSet<>();
    private static String alias;
    private static int badgeNumber;
    private static int lastSequence;

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        lastSequence = sequence;
        tags.clear();
        tags.addAll(newTags);
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> newTags) {
        lastSequence = sequence;
        tags.addAll(newTags);
    }

    public static synchronized void deleteTags(Context context, int sequence, Set<String> oldTags) {
        lastSequence = sequence;
        tags.removeAll(oldTags);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        lastSequence = sequence;
        tags.clear();
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        lastSequence = sequence;
        alias = newAlias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        lastSequence = sequence;
        alias = null;
    }

    public static synchronized void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }

    /** Run hook: the tags as recorded. */
    public static synchronized Set<String> recordedTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    /** Run hook: the alias as recorded, null when none. */
    public static synchronized String recordedAlias() {
        return alias;
    }

    /** Run hook: the badge number last set. */
    public static synchronized int recordedBadgeNumber() {
        return badgeNumber;
    }

    /** Run hook: the sequence number of the last tag or alias call. */
    public static synchronized int recordedSequence() {
        return lastSequence;
    }
}
