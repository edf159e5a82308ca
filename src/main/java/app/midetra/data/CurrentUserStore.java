package app.midetra.data;

/**
 * Текущий пользователь приложения
 */
public interface CurrentUserStore extends Syncable {

    /**
     * Syncable comes from the parent interface. The accessors below expose the stored session.
     */
    public long getUserId();

    public String getName();

    public String getToken();

    public void setToken(String token);

    /**
     * Stores the user id and token together so they stay paired.
     */
    public void saveSession(long userId, String token);

}
