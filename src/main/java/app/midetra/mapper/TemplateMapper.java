package app.midetra.mapper;

import android.net.Uri;

import app.midetra.data.model.BuildTemplateData;
import app.midetra.domain.model.BuildTemplateModel;
import app.evvovan.EvvoVanTemplate;

import okio.ByteString;

/**
 * A mapper for template data domain objects and
 * server templates models.
 */
public final class TemplateMapper {

  /**
   * Translates data db model [BuildTemplateData] objects
   * to domain model [BuildTemplateModel] objects.
   */
  public final BuildTemplateModel toTemplateModel(BuildTemplateData dataTemplate) {
    
    return new BuildTemplateModel(
        dataTemplate.getId(),
        dataTemplate.getTitle(),
        dataTemplate.getThumbnailUri(),
        dataTemplate.getOwnerId(),
        dataTemplate.isLoaded(),
        dataTemplate.getDataUri(),
        dataTemplate.getCreationTimeStamp(),
        dataTemplate.getBuildingHash()
    );
  }
  
  /**
   * Translates data proto server [EvvoVanTemplate]
   * model to data domain model objects.
   */
  public final BuildTemplateModel serverTemplateToModel(EvvoVanTemplate serverTemplate) {
    ByteString hash = serverTemplate.getHash();
    // A missing hash becomes an empty array so the model never holds a null hash.
    byte[] hashBytes = hash != null ? hash.toByteArray() : null;
    if (hashBytes == null) {
      hashBytes = new byte[0];
    }
   
    return new BuildTemplateModel(
        serverTemplate.getId(),
        serverTemplate.getName(),
        Uri.parse(serverTemplate.getThumbnail_uri()),
        serverTemplate.getOwner_id(),
        false,
        Uri.parse(serverTemplate.getData_uri()),
        serverTemplate.getCreate_timestamp(),
        hashBytes
    );
  }
}
