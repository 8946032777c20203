/*
 * Holds the share parameters a page sends as JSON, parsed by HybridBridge and handed to
 * BridgeCallback.share, plus an optional weak link to a View. It can cross component boundaries as
 * a Parcel, through writeToParcel and the Parcel constructor, which must list the fields in the
 * same order, or through Java serialization, which skips the transient view. Several getters are
 * aliases for the same field, and the constructors fill progressively longer field lists, leaving
 * the rest at null, 0 or false.
 */
package com.cydetec.common.vr.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.cydetec.common.vr.gson.exclusion.GsonExclude;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class ShareEntity implements Parcelable, Serializable {
    /**
     * Fixed so Java-serialized instances stay readable after compatible field changes; changing it
     * makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -5256704943567100512L;
    private String articleTitle;
    private String requestUrl;
    private String headImageUrl;
    /**
     * The JSON key is spelled articleDiscription, so page JSON must use that spelling for Gson to
     * fill the description.
     */
    @SerializedName("articleDiscription")
    private String articleDescription;
    private String smsContent;
    private String channel;
    private List<String> shareSuccessUrl;
    private String miniProgramId;
    private String miniProgramPath;
    private String shareImageSource;
    private String shareTrack;
    /**
     * shareType and miniprogramType are plain ints with no range check here; they stay 0 when not
     * set.
     */
    private int shareType;
    private String imageData;
    private String projectId;
    private String path;
    private boolean shareWechatNoAlert;
    private String userName;
    private String withShareTicket;
    private int miniprogramType;
    private String hdImageData;
    /**
     * Parcelled with writeList, so each element must be a type a Parcel can write.
     */
    private List<MiniProgramData> miniprogram;
    private CopyData copyData;
    /**
     * Not written to the Parcel and transient for Java serialization, so copies of the entity
     * never carry the view; the weak reference also lets the view be collected while the entity
     * lives on.
     */
    @GsonExclude
    private transient WeakReference<View> viewRef;

    public List<MiniProgramData> getMiniprogram() {
        return miniprogram;
    }

    /**
     * Stores the list as given; writeToParcel writes whatever list this field holds at that time.
     */
    public void setMiniprogram(List<MiniProgramData> miniprogram) {
        this.miniprogram = miniprogram;
    }

    /**
     * Empty entity, every field null, 0 or false until set.
     */
    public ShareEntity() {
    }

    /**
     * Fills only the four basic text fields; everything else keeps its default.
     */
    public ShareEntity(String articleTitle, String requestUrl, String headImageUrl, String articleDescription) {
        this.articleTitle = articleTitle;
        this.requestUrl = requestUrl;
        this.headImageUrl = headImageUrl;
        this.articleDescription = articleDescription;
    }

    /**
     * Adds SMS text and the mini program id and path to the four basic fields.
     */
    public ShareEntity(String articleTitle, String requestUrl, String headImageUrl, String articleDescription,
                       String smsContent, String miniProgramId, String miniProgramPath) {
        this.articleTitle = articleTitle;
        this.requestUrl = requestUrl;
        this.headImageUrl = headImageUrl;
        this.articleDescription = articleDescription;
        this.smsContent = smsContent;
        this.miniProgramId = miniProgramId;
        this.miniProgramPath = miniProgramPath;
    }

    /**
     * Sets everything except copyData, which stays null.
     */
    public ShareEntity(String articleTitle, String requestUrl, String headImageUrl, String articleDescription,
                       String smsContent, String channel, List<String> shareSuccessUrl, String miniProgramId,
                       String miniProgramPath, String shareImageSource, String shareTrack, int shareType,
                       String imageData, String projectId, String path, boolean shareWechatNoAlert, String userName,
                       String withShareTicket, int miniprogramType, String hdImageData, List<MiniProgramData> miniprogram) {
        this.articleTitle = articleTitle;
        this.requestUrl = requestUrl;
        this.headImageUrl = headImageUrl;
        this.articleDescription = articleDescription;
        this.smsContent = smsContent;
        this.channel = channel;
        this.shareSuccessUrl = shareSuccessUrl;
        this.miniProgramId = miniProgramId;
        this.miniProgramPath = miniProgramPath;
        this.shareImageSource = shareImageSource;
        this.shareTrack = shareTrack;
        this.shareType = shareType;
        this.imageData = imageData;
        this.projectId = projectId;
        this.path = path;
        this.shareWechatNoAlert = shareWechatNoAlert;
        this.userName = userName;
        this.withShareTicket = withShareTicket;
        this.miniprogramType = miniprogramType;
        this.hdImageData = hdImageData;
        this.miniprogram = miniprogram;
    }

    /**
     * Sets every serialized field; only viewRef is left for setView.
     */
    public ShareEntity(String articleTitle, String requestUrl, String headImageUrl, String articleDescription,
                       String smsContent, String channel, List<String> shareSuccessUrl, String miniProgramId,
                       String miniProgramPath, String shareImageSource, String shareTrack, int shareType,
                       String imageData, String projectId, String path, boolean shareWechatNoAlert, String userName,
                       String withShareTicket, int miniprogramType, String hdImageData, List<MiniProgramData> miniprogram,
                       CopyData copyData) {
        this.articleTitle = articleTitle;
        this.requestUrl = requestUrl;
        this.headImageUrl = headImageUrl;
        this.articleDescription = articleDescription;
        this.smsContent = smsContent;
        this.channel = channel;
        this.shareSuccessUrl = shareSuccessUrl;
        this.miniProgramId = miniProgramId;
        this.miniProgramPath = miniProgramPath;
        this.shareImageSource = shareImageSource;
        this.shareTrack = shareTrack;
        this.shareType = shareType;
        this.imageData = imageData;
        this.projectId = projectId;
        this.path = path;
        this.shareWechatNoAlert = shareWechatNoAlert;
        this.userName = userName;
        this.withShareTicket = withShareTicket;
        this.miniprogramType = miniprogramType;
        this.hdImageData = hdImageData;
        this.miniprogram = miniprogram;
        this.copyData = copyData;
    }

    /**
     * getTitle and getArticleTitle return the same field, as do getRequestUrlValue and
     * getRequestUrl, getHeadImageUrl and getHeadImageUrlValue, and getDescription and
     * getArticleDescriptionValue.
     */
    public String getTitle() {
        return articleTitle;
    }

    public String getRequestUrlValue() {
        return requestUrl;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getDescription() {
        return articleDescription;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getChannel() {
        return channel;
    }

    public List<String> getShareSuccessUrl() {
        return shareSuccessUrl;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getShareImageSource() {
        return shareImageSource;
    }

    public void setShareImageSource(String shareImageSource) {
        this.shareImageSource = shareImageSource;
    }

    public void setShareSuccessUrl(List<String> shareSuccessUrl) {
        this.shareSuccessUrl = shareSuccessUrl;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getShareTrack() {
        return shareTrack;
    }

    public void setShareTrack(String shareTrack) {
        this.shareTrack = shareTrack;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getHeadImageUrlValue() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getArticleDescriptionValue() {
        return articleDescription;
    }

    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Each call replaces the reference; passing null stores a reference to null.
     */
    public void setView(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Null when setView was never called, when it was given null, or once the view has been
     * garbage collected.
     */
    public View getView() {
        return this.viewRef == null ? null : this.viewRef.get();
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isShareWechatNoAlert() {
        return shareWechatNoAlert;
    }

    public void setShareWechatNoAlert(boolean shareWechatNoAlert) {
        this.shareWechatNoAlert = shareWechatNoAlert;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWithShareTicket() {
        return withShareTicket;
    }

    public void setWithShareTicket(String withShareTicket) {
        this.withShareTicket = withShareTicket;
    }

    public int getMiniprogramType() {
        return miniprogramType;
    }

    public void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public String getHdImageData() {
        return hdImageData;
    }

    public void setHdImageData(String hdImageData) {
        this.hdImageData = hdImageData;
    }

    public void setCopyData(CopyData copyData) {
        this.copyData = copyData;
    }

    public CopyData getCopyData() {
        return copyData;
    }

    /**
     * Prints viewRef itself, the WeakReference object, not the view it holds.
     */
    @Override
    public String toString() {
        return "BaseShareEntity{" +
                "articleTitle='" + articleTitle + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", articleDescription='" + articleDescription + '\'' +
                ", smsContent='" + smsContent + '\'' +
                ", channel='" + channel + '\'' +
                ", shareSuccessUrl=" + shareSuccessUrl +
                ", miniProgramId='" + miniProgramId + '\'' +
                ", miniProgramPath='" + miniProgramPath + '\'' +
                ", shareImageSource='" + shareImageSource + '\'' +
                ", shareTrack='" + shareTrack + '\'' +
                ", shareType=" + shareType +
                ", imageData='" + imageData + '\'' +
                ", projectId='" + projectId + '\'' +
                ", path='" + path + '\'' +
                ", shareWechatNoAlert=" + shareWechatNoAlert +
                ", userName='" + userName + '\'' +
                ", withShareTicket='" + withShareTicket + '\'' +
                ", miniprogramType=" + miniprogramType +
                ", hdImageData='" + hdImageData + '\'' +
                ", miniprogram=" + miniprogram + '\'' +
                ", copy=" + copyData + '\'' +
                ", view=" + viewRef +
                '}';
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the wire format: the Parcel constructor reads the same 22 values in the same
     * order, so adding or moving a field needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.articleTitle);
        dest.writeString(this.requestUrl);
        dest.writeString(this.headImageUrl);
        dest.writeString(this.articleDescription);
        dest.writeString(this.smsContent);
        dest.writeString(this.channel);
        // A null list is written as null and comes back as null through createStringArrayList.
        dest.writeStringList(this.shareSuccessUrl);
        dest.writeString(this.miniProgramId);
        dest.writeString(this.miniProgramPath);
        dest.writeString(this.shareImageSource);
        dest.writeString(this.shareTrack);
        dest.writeInt(this.shareType);
        dest.writeString(this.imageData);
        dest.writeString(this.projectId);
        dest.writeString(this.path);
        // The boolean travels as a byte, e.g. true is written as 1 and read back as true because
        // it is non-zero.
        dest.writeByte((byte) (shareWechatNoAlert ? 1 : 0));
        dest.writeString(this.userName);
        dest.writeString(this.withShareTicket);
        dest.writeInt(this.miniprogramType);
        dest.writeString(this.hdImageData);
        dest.writeList(this.miniprogram);
        // copyData is written with its class name, so it may be null, and is rebuilt through
        // CopyData's CREATOR.
        dest.writeParcelable(this.copyData, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes; viewRef is not restored and stays null.
     */
    protected ShareEntity(Parcel in) {
        this.articleTitle = in.readString();
        this.requestUrl = in.readString();
        this.headImageUrl = in.readString();
        this.articleDescription = in.readString();
        this.smsContent = in.readString();
        this.channel = in.readString();
        this.shareSuccessUrl = in.createStringArrayList();
        this.miniProgramId = in.readString();
        this.miniProgramPath = in.readString();
        this.shareImageSource = in.readString();
        this.shareTrack = in.readString();
        // Ints and the boolean byte sit between strings, so one misplaced read shifts every later
        // value.
        this.shareType = in.readInt();
        this.imageData = in.readString();
        this.projectId = in.readString();
        this.path = in.readString();
        this.shareWechatNoAlert = in.readByte() != 0;
        this.userName = in.readString();
        this.withShareTicket = in.readString();
        this.miniprogramType = in.readInt();
        this.hdImageData = in.readString();
        // Elements are rebuilt with MiniProgramData's class loader so their type can be found when
        // reading.
        this.miniprogram = in.readArrayList(MiniProgramData.class.getClassLoader());
        this.copyData = in.readParcelable(CopyData.class.getClassLoader());
    }

    /**
     * Used by Parcel readers, including readParcelable and Intent extras, to rebuild entities and
     * arrays.
     */
    public static final Parcelable.Creator<ShareEntity> CREATOR = new Parcelable.Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        // Creates an empty array for Parcel array reads; the entries are filled in afterwards.
        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
