package app.midetra.mapper;

import app.midetra.avatars.data.AppDirs;
import app.midetra.data.model.AvatarAsset;
import app.midetra.data.rest.AvatarInfo;
import app.midetra.domain.model.AvatarAssetModel;

/**
 * A mapper for converting asset network model to domain entity,
 * db data model and back.
 */
public final class AvatarAssetMapper {
  
  /**
   * Builds [AvatarAsset] db entity object using
   * [AvatarInfo] network model object.
   */
  private final AvatarAsset buildAvatarAsset(AvatarInfo info, boolean isReady) {
    // Name serves as the asset id and also picks the asset's directory under the system avatar
    // dir.
    return new AvatarAsset(
        info.getName(),
        info.getUrlInfo().getVersion(),
        info.getOrder(),
        info.getPrice().isFree(),
        info.getUrlInfo().getThumbnail(),
        isReady,
        AppDirs.AvatarDirs.INSTANCE.getAvatarDir(info.getName()),
        info.getUrlInfo().getAppVersion()
    );
  }
  
  /**
   * Builds [AvatarAsset] db entity object using
   * [AvatarAssetModel] domain entity object.
   */
  private final AvatarAsset modelToAvatarAsset(AvatarAssetModel avatarAssetModel) {
    // Copies field for field; the order must match the AvatarAsset constructor since several
    // arguments share a type.
    return new AvatarAsset(
        avatarAssetModel.getId(),
        avatarAssetModel.getVersion(),
        avatarAssetModel.getOrder(),
        avatarAssetModel.isFree(),
        avatarAssetModel.getThumbnailUrl(),
        avatarAssetModel.isReady(),
        avatarAssetModel.getAssetDir(),
        avatarAssetModel.getAppVersion()
    );
  }
  
  /**
   * Builds [AvatarAssetModel] domain entity object using
   * [AvatarAsset] db entity object.
   */
  private final AvatarAssetModel assetToAvatarModel(AvatarAsset asset) {
    // Inverse of modelToAvatarAsset, with the same argument order.
    return new AvatarAssetModel(
        asset.getId(),
        asset.getVersion(),
        asset.getOrder(),
        asset.isFree(),
        asset.getThumbnailUrl(),
        asset.isReady(),
        asset.getAssetDir(),
        asset.getAppVersion()
    );
  }
  
  /**
   * Converts network model to db model.
   */
  public final AvatarAsset mapInfoToAsset(AvatarInfo avatarInfo, boolean isReady) {
    return this.buildAvatarAsset(avatarInfo, isReady);
  }
  
  /**
   * Converts domain model to db model.
   */
  public final AvatarAsset mapModelToAsset(AvatarAssetModel avatarAssetModel) {
    return this.modelToAvatarAsset(avatarAssetModel);
  }
  
  /**
   * Converts db model to domain model.
   */
  public final AvatarAssetModel mapAssetToModel(AvatarAsset avatarAsset) {
    return this.assetToAvatarModel(avatarAsset);
  }
}
