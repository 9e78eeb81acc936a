/*
 * Declares the session-table operations; no implementation appears here. Most updates and lookups
 * address a session by one of three keys: a cid and uid pair, a group id, or a system group id.
 * Read-marking and deletion can also take string ids, singly or as a list.
 */
package com.zalmevel.app.imlib.db;

import java.util.List;

public abstract interface SessionDao {
    public abstract List<SessionEntity> loadSubSessions();

    public abstract List<SessionEntity> loadTopSessions();

    public abstract void insertSessions(List<SessionEntity> sessions);

    /**
     * Unread count, top status and disturb flag each have one update per key form: cid/uid, group
     * id and system group id.
     */
    public abstract void updateUnreadCountByCidUid(int unreadCount, String cid, String uid);

    public abstract void updateUnreadCountByGroupId(int unreadCount, long groupId);

    public abstract void updateUnreadCountBySysGroupId(int unreadCount, long sysGroupId);

    public abstract void markSessionsRead(List<String> ids);

    public abstract void updateTopStatusByCidUid(int top, String cid, String uid);

    public abstract void updateTopStatusByGroupId(int top, long groupId);

    public abstract void updateTopStatusBySysGroupId(int top, long sysGroupId);

    public abstract void updateDisturbInfoByCidUid(boolean disturb, String cid, String uid);

    public abstract void updateDisturbInfoByGroupId(boolean disturb, long groupId);

    public abstract void updateDisturbInfoBySysGroupId(boolean disturb, long sysGroupId);

    /**
     * Draft updates come in pairs; each NoTime variant takes the same draft fields but no
     * updateTime. Drafts have only cid/uid and group id forms.
     */
    public abstract void updateDraftByCidUid(String draft, String draftReplyTarget, int draftReplyType, long updateTime, String cid, String uid);

    public abstract void updateDraftNoTimeByCidUid(String draft, String draftReplyTarget, int draftReplyType, String cid, String uid);

    public abstract void updateDraftByGroupId(String draft, String draftReplyTarget, int draftReplyType, long updateTime, long groupId);

    public abstract void updateDraftNoTimeByGroupId(String draft, String draftReplyTarget, int draftReplyType, long groupId);

    /**
     * The Secret variants take a leading sessionType in addition to the cid and uid.
     */
    public abstract void updateSecretUnreadCountByCidUid(int sessionType, int unreadCount, String cid, String uid);

    public abstract void updateSecretDisturbInfoByCidUid(int sessionType, boolean disturb, String cid, String uid);

    public abstract void updateSecretTopStatusByCidUid(int sessionType, int top, String cid, String uid);

    /**
     * The single-key lookups return one SessionEntity rather than a list.
     */
    public abstract SessionEntity loadSessionByCidUid(String cid, String uid);

    public abstract SessionEntity loadSecretSessionByCidUid(int sessionType, String cid, String uid);

    public abstract SessionEntity loadSessionByGroupId(long groupId);

    public abstract SessionEntity loadSessionBySysGroupId(long sysGroupId);

    public abstract void updateSecretDraftByCidUid(int sessionType, String draft, String draftReplyTarget, int draftReplyType, long updateTime, String cid, String uid);

    public abstract void updateSecretDraftNoTimeByCidUid(int sessionType, String draft, String draftReplyTarget, int draftReplyType, String cid, String uid);

    public abstract void deleteSessionById(String id);

    public abstract void deleteSessionByIds(List<String> ids);

    public abstract void deleteSessionByGroupId(long groupId);

    public abstract void updateSession(List<SessionEntity> sessions);
}
