/*
 * Holds the current user's id, session token and session id, and saveSession writes the id and the
 * token together.
 */
package app.midetra.data;

/**
 * Текущий пользователь приложения
 */
public interface CurrentUserStore extends Syncable {

    public long getUserId();

    public String getSessionToken();

    public String getSessionId();

    public void setSessionId(String sessionId);

    public void saveSession(long userId, String token);

}
