/*
 * Models each row of the settings list as an immutable item whose view type is fixed by its
 * subclass, so the adapter can choose a holder from getViewType alone. Rows that carry data
 * override equals and hashCode over those fields, so two items built from the same values compare
 * equal and hash alike. Rows without data are singletons reached through INSTANCE. CellItem groups
 * the rows that share the CELL layout, each holding a title resource and an optional text value.
 */
package app.midetra.settings2;

import app.midetra.R;
import app.midetra.domain.model.InAppUpdateMeta;
import app.midetra.settings2.SettingsAdapter.ViewType;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class SettingsItem extends DiffableItem {
/**
 * Each subclass passes a code from SettingsAdapter.ViewType, and getViewType returns it unchanged;
 * SettingsAdapter.onCreateViewHolder uses that value to pick the holder.
 */
private final int viewType;
public SettingsItem(int viewType, DefaultConstructorMarker marker){
this(viewType);
}
@Override
public int getViewType() {
return this.viewType;
}

private SettingsItem(int viewType) {
this.viewType = viewType;
}

public static final class EmptySpaceItem extends SettingsItem {
/**
 * The spacer's height in dp; equals and hashCode use this value alone, so two spacers with the
 * same height compare equal.
 */
private final int spaceHeightDp;
public EmptySpaceItem(int spaceHeightDp){
super(ViewType.EMPTY_SPACE.getCode(), null);
this.spaceHeightDp= spaceHeightDp;
}

public final int getSpaceHeightDp() {
return this.spaceHeightDp;
}

@Override
public boolean equals(Object o) {
if (this != o) {
if (o instanceof  EmptySpaceItem) {
EmptySpaceItem emptySpaceItem = (EmptySpaceItem) o;
return this.spaceHeightDp == emptySpaceItem.spaceHeightDp;
} else {
return false;
}
} else {
return true;
}
}

@Override
public  int hashCode() {
// The hash is the height itself, for example 16 gives 16, which keeps it consistent with equals.
return this.spaceHeightDp;
}

@Override
public  String toString() {
return "Empty(spaceHeightDp=" + this.spaceHeightDp + ")";
}
}

public static final class HeaderItem extends SettingsItem {
private final int titleRes;
public HeaderItem(int titleRes){
super(ViewType.HEADER.getCode(), null);
this.titleRes= titleRes;
}

public final int getTitleRes() {
return this.titleRes;
}

@Override
public boolean equals(Object o) {
if (this != o) {
if (o instanceof  HeaderItem) {
HeaderItem headerItem = (HeaderItem) o;
// Only the title resource is compared, because every HeaderItem already shares the HEADER view
// type.
return this.titleRes == headerItem.titleRes;
} else {
return false;
}
} else {
return true;
}
}

@Override
public int hashCode() {
return this.titleRes;
}

@Override
public String toString() {
return "Header(titleRes=" + this.titleRes + ")";
}
}

public static abstract class CellItem extends SettingsItem {
private final int titleRes;
private final String value;
// bit 2 of the mask means the value was left out and defaults to null
CellItem(int titleRes, String value , int mask, DefaultConstructorMarker defaultConstructorMarker){
// Worked example: with mask 3, 3 & 2 = 2, so the value is dropped to null; with mask 1, 1 & 2 = 0,
// so the value is kept.
this(titleRes,  (mask & 2) != 0 ? null : value);
}
public int getTitleRes() {
return this.titleRes;
}

public final String getValue() {
return this.value;
}

/**
 * NameItem, NickItem and PhoneItem use this constructor and pass their text as the value, so
 * getValue returns the same string as their own field.
 */
public CellItem(int titleRes, String value, DefaultConstructorMarker marker){
this(titleRes, value);
}
private CellItem(int titleRes, String value) {
// Every CellItem reports CELL, so all its subclasses share one holder type whatever their title.
super(ViewType.CELL.getCode(), null);
this.titleRes= titleRes;
this.value= value;
}
public static final class BlockedUsersItem extends SettingsItem.CellItem {
public static final SettingsItem.CellItem.BlockedUsersItem INSTANCE= new SettingsItem.CellItem.BlockedUsersItem();
private BlockedUsersItem(){
// Passing mask 2 leaves the value null, so this row shows only its title.
super(R.string.blocked_users, (String) null, 2, (DefaultConstructorMarker) null);
}
}
public static final class DeleteAccountItem extends SettingsItem.CellItem {
public static final SettingsItem.CellItem.DeleteAccountItem INSTANCE= new SettingsItem.CellItem.DeleteAccountItem();
private DeleteAccountItem(){
super(R.string.delete_account, (String) null, 2, (DefaultConstructorMarker) null);
}
}
public static final class ImportContactsItem extends SettingsItem.CellItem {
public static final SettingsItem.CellItem.ImportContactsItem INSTANCE= new SettingsItem.CellItem.ImportContactsItem();
private ImportContactsItem(){
super(R.string.import_contacts, (String) null, 2, (DefaultConstructorMarker) null);
}
}
public static final class LinkItem extends SettingsItem.CellItem {
private final int linkRes;
/**
 * LinkItem keeps its own copy of the title next to the inherited one; both receive the same
 * number, and the getTitleRes override reads this copy.
 */
private final int titleRes;
public LinkItem(int titleRes, int linkRes){
super(titleRes, (String) null, 2, (DefaultConstructorMarker) null);
this.titleRes= titleRes;
this.linkRes= linkRes;
}

@Override
public int getTitleRes() {
return this.titleRes;
}

public final int getLinkRes() {
return this.linkRes;
}

@Override
public boolean equals(Object o) {
if (this != o) {
if (o instanceof  SettingsItem.CellItem.LinkItem) {
SettingsItem.CellItem.LinkItem linkItem = (SettingsItem.CellItem.LinkItem) o;
return this.getTitleRes() == linkItem.getTitleRes()
&& this.linkRes == linkItem.linkRes;
} else {
return false;
}
} else {
return true;
}
}

@Override
public int hashCode() {
// For example, titleRes 2 and linkRes 5 give 2 * 31 + 5 = 67. Large resource ids wrap around on
// overflow, which changes only the hash and not equality.
return this.getTitleRes() * 31 + this.linkRes;
}

@Override
public String toString() {
return "Link(titleRes=" + this.getTitleRes() + ", linkRes=" + this.linkRes + ")";
}
}
public static final class NameItem extends SettingsItem.CellItem {
private final String name;

public NameItem(String name) {
super( R.string.name,name, null);
// This check runs after super has already stored name as the value, so a null name makes
// construction throw rather than produce an item.
Intrinsics.checkNotNullParameter(name, "name");
this.name= name;
}

@Override
public boolean equals(Object obj) {
if(this!= obj){
if(obj instanceof SettingsItem.CellItem.NameItem){
SettingsItem.CellItem.NameItem nameItem= (SettingsItem.CellItem.NameItem) obj;
// Only the name is compared, because every NameItem carries the same title resource.
return Intrinsics.areEqual(this.name, nameItem.name);
}
return false;
}
return true;
}

@Override
public int hashCode() {
String str= this.name;
// A null name would hash to 0; otherwise the hash is the string's own hashCode.
return str != null ? str.hashCode() : 0;
}

@Override
public String toString() {
return "Name(name=" + this.name + ")";
}
}
public static final class NickItem extends SettingsItem.CellItem {
private final String nick;

public NickItem(String nick){
super( R.string.nickname,nick, null);
// As with NameItem, the nick is already stored as the value before this check can throw.
Intrinsics.checkNotNullParameter(nick, "nick");
this.nick= nick;
}

@Override
public boolean equals(Object o) {
if(this!=o){
if(o instanceof  SettingsItem.CellItem.NickItem){
SettingsItem.CellItem.NickItem nickItem= (NickItem) o;
return Intrinsics.areEqual(nick, nickItem.nick);
}
return false;
}
  return  true;
}

@Override
public  int hashCode() {
String str= nick;
return str!= null? str.hashCode(): 0;
}

@Override
public String toString() {
return "Nick(nick="+ nick+")";
}
}
public static final class PhoneItem extends SettingsItem.CellItem {
private final String phone;
public PhoneItem(String phone){
super(R.string.phone, phone, null);
// As with NameItem, the phone is already stored as the value before this check can throw.
Intrinsics.checkNotNullParameter(phone, "phone");
this.phone= phone;
}

@Override
public  boolean equals(Object o) {
if (this != o) {
if (o instanceof  PhoneItem) {
PhoneItem phoneItem = (PhoneItem) o;
return Intrinsics.areEqual(this.phone, phoneItem.phone);
} else {
return false;
}
} else {
return true;
}
}

@Override
public int hashCode() {
String str= this.phone;
return str!= null? str.hashCode(): 0;
}

@Override
public String toString() {
return "Phone(phone="+ this.phone+")";
}
}
}

public static final class LogoutItem  extends SettingsItem {

/**
 * A data-free row with a single shared instance; the class does not override equals.
 */
public static final SettingsItem.LogoutItem INSTANCE = new SettingsItem.LogoutItem();
private LogoutItem() {
super(ViewType.LOGOUT.getCode(), (DefaultConstructorMarker) null);
}
}
public static final class DeveloperMenuItem  extends SettingsItem {
public static final SettingsItem.DeveloperMenuItem INSTANCE = new SettingsItem.DeveloperMenuItem();
private DeveloperMenuItem() {
super(ViewType.DEVELOPER_MENU.getCode(), (DefaultConstructorMarker) null);
}
}
public static final class VersionInfoItem extends SettingsItem {
public static final SettingsItem.VersionInfoItem INSTANCE= new SettingsItem.VersionInfoItem();
private VersionInfoItem(){
super(ViewType.VERSION_INFO.getCode(), null);
}
}
public static final class AppUpdateItem extends SettingsItem {
private final InAppUpdateMeta appUpdateInfo;
public AppUpdateItem(InAppUpdateMeta appUpdateInfo){
super(ViewType.APP_UPDATE.getCode(), null);
Intrinsics.checkNotNullParameter(appUpdateInfo, "appUpdateInfo");
// Equality and hashing of this item are delegated to the InAppUpdateMeta it holds.
this.appUpdateInfo= appUpdateInfo;
}

public final InAppUpdateMeta getAppUpdateInfo() {
return this.appUpdateInfo;
}

@Override
public  boolean equals(Object o) {
if (this != o) {
if (o instanceof  AppUpdateItem) {
AppUpdateItem appUpdateItem = (AppUpdateItem) o;
return Intrinsics.areEqual(this.appUpdateInfo, appUpdateItem.appUpdateInfo);
} else {
return false;
}
} else {
return true;
}
}

@Override
public int hashCode() {
InAppUpdateMeta metaData= this.appUpdateInfo;
return metaData != null ? metaData.hashCode() : 0;
}

@Override
public  String toString() {
return "AppUpdate(appUpdateInfo=" + this.appUpdateInfo + ")";
}
}

public static final class ShowInPeopleItem extends SettingsItem {
/**
 * The adapter renders the SHOW_IN_PEOPLE type with SwitchViewHolder, so this item feeds a toggle
 * row.
 */
private final int titleRes;
private final  boolean checked;
public ShowInPeopleItem(int titleRes, boolean value){
super(ViewType.SHOW_IN_PEOPLE.getCode(), (DefaultConstructorMarker) null);
this.titleRes= titleRes;
this.checked= value;
}

public final int getTitleRes() {
return this.titleRes;
}

/**
 * Returns the checked flag; toString prints the same flag under the label isChecked.
 */
public final boolean getValue() {
return this.checked;
}

@Override
public  boolean equals(Object o) {
if (this != o) {
if (o instanceof  ShowInPeopleItem) {
ShowInPeopleItem showInPeopleItem = (ShowInPeopleItem) o;
return this.titleRes == showInPeopleItem.titleRes
&& this.checked == showInPeopleItem.checked;
} else {
return false;
}
} else {
return true;
}
}

@Override
public int hashCode() {
int titleRes = this.titleRes;
int checkedHash = checked ? 1 : 0;
// For example, titleRes 10 gives 311 when the switch is checked and 310 when it is not.
return titleRes * 31 + checkedHash;
}

@Override
public String toString() {
return "ShowInPeople(titleRes=" + this.titleRes + ", isChecked=" + this.checked + ")";
}
}
}
