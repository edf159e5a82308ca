package app.midetra.avatar_configurator.event;

import app.midetra.events2.AlertContent;

/**
 * Контент для события - настройка аватара.
 *
 * @property avatarId идентификатор аватара.
 */
public final class AvatarId implements AlertContent {
    /**
     * Идентификатор аватара.
     */
    private final String avatarId;

    /**
     * Возвращает идентификатор аватара.
     *
     * @return идентификатор аватара.
     */
    public final String getAvatarId() {
        return this.avatarId;
    }

    /**
     * The identifier is stored as given; no check for null or empty is made here.
     */
    public AvatarId(String avatarId) {
        this.avatarId = avatarId;
    }
}
