/*
 * Immutable screen state for creating a world: a title, the public and building flags, the
 * template items, the selected template id and a loading flag. toListItems turns the state into
 * the adapter's rows, and isValid checks the two required strings. Changes go through
 * copyWithDefaults and copy, which return new instances. The no-argument constructor goes through
 * the mask-based constructor to fill in every default.
 */
package app.midetra.worlds.create;

import app.midetra.createworld.ui.CreateWorldHeaderItem;
import app.midetra.createworld.ui.WorldItem;

import io.magic.views.recycler.DiffableItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateWorldState {
   @NotNull
   private final String title;
   private final boolean isPublic;
   private final boolean isBuildAllowed;
   @NotNull
   private final List<WorldItem> templates;
   @NotNull
   private final String selectedTemplateId;
   private final boolean isLoading;

   /**
    * Builds a new list on each call: one header row made from the title and the two flags, then
    * the templates in their stored order, so N templates give N+1 rows; isLoading and
    * selectedTemplateId do not appear in the rows.
    */
   @NotNull
   public final List<DiffableItem> toListItems() {
      List<DiffableItem> result = new ArrayList<>();
      result.add(new CreateWorldHeaderItem(this.title, this.isPublic, this.isBuildAllowed));
      result.addAll(this.templates);
      return result;
   }

   @NotNull
   public final String getSelectedTemplateId() {
      return this.selectedTemplateId;
   }

   @NotNull
   public final List<WorldItem> getTemplates() {
      return this.templates;
   }

   @NotNull
   public final String getTitle() {
      return this.title;
   }

   public final boolean isBuildAllowed() {
      return this.isBuildAllowed;
   }

   public final boolean isLoading() {
      return this.isLoading;
   }

   public final boolean isPublic() {
      return this.isPublic;
   }

   /**
    * True only when both the selected template id and the title contain a non-whitespace
    * character; a title of three spaces makes the state invalid, and so does the default state.
    */
   public final boolean isValid() {
      return !StringsKt.isBlank(this.selectedTemplateId) && !StringsKt.isBlank(this.title);
   }

   public CreateWorldState(@NotNull String title, boolean isPublic, boolean isBuildAllowed, @NotNull List<WorldItem> templates, @NotNull String selectedTemplateId, boolean isLoading) {
      super();
      this.title = title;
      this.isPublic = isPublic;
      this.isBuildAllowed = isBuildAllowed;
      this.templates = templates;
      this.selectedTemplateId = selectedTemplateId;
      this.isLoading = isLoading;
   }

   // Default-argument constructor: each set bit in the mask replaces that argument with its default.
   public CreateWorldState(String title, boolean isPublic, boolean isBuildAllowed, List templates, String selectedTemplateId, boolean isLoading, int mask, DefaultConstructorMarker marker) {
      // Defaults: empty title, public true, building not allowed, empty template list, empty
      // selected id, not loading. Example: mask 9 (bits 1 and 8) replaces only the title and the
      // templates.
      this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? true : isPublic, (mask & 4) != 0 ? false : isBuildAllowed,
              (mask & 8) != 0 ? (List)CollectionsKt.emptyList() : templates, (mask & 16) != 0 ? "" : selectedTemplateId,
              (mask & 32) != 0 ? false : isLoading);
   }

   public CreateWorldState() {
      // Mask 63 sets all six bits, so every null or false argument here is replaced by its default
      // and none of them reaches the fields.
      this(null, false, false, null, null, false, 63, null);
   }

   // Each set bit in the mask keeps the current value of that property.
   public static CreateWorldState copyWithDefaults(CreateWorldState state, String title, boolean isPublic, boolean isBuildAllowed, List templates, String selectedTemplateId, boolean isLoading, int mask, Object unused) {
      // Example: mask 62 sets every bit except 1, so only the passed title is used and the other
      // five values come from state.
      if ((mask & 1) != 0) {
         title = state.title;
      }

      if ((mask & 2) != 0) {
         isPublic = state.isPublic;
      }

      if ((mask & 4) != 0) {
         isBuildAllowed = state.isBuildAllowed;
      }

      if ((mask & 8) != 0) {
         templates = state.templates;
      }

      if ((mask & 16) != 0) {
         selectedTemplateId = state.selectedTemplateId;
      }

      if ((mask & 32) != 0) {
         isLoading = state.isLoading;
      }

      // Always produces a new instance; when bit 8 is set, the template list is shared with the
      // source and not copied.
      return state.copy(title, isPublic, isBuildAllowed, templates, selectedTemplateId, isLoading);
   }

   @NotNull
   public final CreateWorldState copy(@NotNull String title, boolean isPublic, boolean isBuildAllowed, @NotNull List<WorldItem> templates, @NotNull String selectedTemplateId, boolean isLoading) {
      return new CreateWorldState(title, isPublic, isBuildAllowed, templates, selectedTemplateId, isLoading);
   }

   @Override
   @NotNull
   public String toString() {
      return "CreateWorldState(title=" + this.title + ", isPublic=" + this.isPublic + ", isBuildAllowed=" + this.isBuildAllowed + ", templates=" + this.templates + ", selectedTemplateId=" + this.selectedTemplateId + ", isLoading=" + this.isLoading + ")";
   }

   @Override
   public int hashCode() {
      String title = this.title;
      // Hashes the six fields in declaration order with multiplier 31, matching the fields that
      // equals compares.
      int result = ((title != null ? title.hashCode() : 0) * 31 + (this.isPublic ? 1 : 0)) * 31 + (this.isBuildAllowed ? 1 : 0);
      List<WorldItem> templates = this.templates;
      int templatesHash;
      if (templates != null) {
         templatesHash = templates.hashCode();
      } else {
         templatesHash = 0;
      }

      int selectedHash = 0;
      String selectedTemplateId = this.selectedTemplateId;
      if (selectedTemplateId != null) {
         selectedHash = selectedTemplateId.hashCode();
      }

      return ((result * 31 + templatesHash) * 31 + selectedHash) * 31 + (this.isLoading ? 1 : 0);
   }

   @Override
   public boolean equals(@Nullable Object other) {
      if (this != other) {
         if (other instanceof CreateWorldState) {
            CreateWorldState state = (CreateWorldState)other;
            // The templates are compared with List.equals, so two states match only when their
            // template items are equal element by element and in the same order.
            if (Intrinsics.areEqual(this.title, state.title) && this.isPublic == state.isPublic && this.isBuildAllowed == state.isBuildAllowed && Intrinsics.areEqual(this.templates, state.templates) && Intrinsics.areEqual(this.selectedTemplateId, state.selectedTemplateId) && this.isLoading == state.isLoading) {
               return true;
            }
         }

         return false;
      }

      return true;
   }
}
