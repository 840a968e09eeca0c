/*
 * Describes one sub-view as handed to the create callback and to the manager listener: its ids,
 * name, creation time, file type and whiteboard id list. String fields start empty and fileType
 * starts as Unknown, but whiteboardIDList starts null, so check it before iterating.
 */
package im.zego.superboard.model;

import im.zego.superboard.enumType.ZegoSuperBoardFileType;

import java.util.List;

public class ZegoSuperBoardSubViewModel {
    /**
     * uniqueID
     */
    public String uniqueID = "";

    /**
     * 名称
     */
    public String name = "";
    /**
     * 创建时间
     */
    public long createTime = 0;

    /**
     * fileID
     */
    public String fileID = "";

    /**
     * fileType
     */
    public ZegoSuperBoardFileType fileType = ZegoSuperBoardFileType.Unknown;

    /**
     * WhiteboardIDList
     */
    public List<String> whiteboardIDList = null;


    @Override
    public String toString() {
        // The output includes uniqueID, name, fileID, fileType and createTime but leaves out
        // whiteboardIDList, so two models that differ only in that list print the same.
        return "ZegoSuperBoardSubViewModel{" +
                "uniqueID='" + uniqueID + '\'' +
                ", name='" + name + '\'' +
                ", fileID='" + fileID + '\'' +
                ", fileType=" + fileType +
                ", createTime=" + createTime +
                '}';
    }
}
