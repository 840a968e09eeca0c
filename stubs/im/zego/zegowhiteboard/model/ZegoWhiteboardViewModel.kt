// Stand-in for the whiteboard SDK's whiteboard model, written for this library's tests.
package im.zego.zegowhiteboard.model

class ZegoWhiteboardViewModel {
    var whiteboardID: Long = 0
    var name: String = ""
    var aspectWidth: Int = 0
    var aspectHeight: Int = 0
    var pageCount: Int = 0
    var fileID: String = ""
    var fileType: Int = 0
    var fileName: String = ""
    var zOrder: Long = 0
    var createTime: Long = 0

    /** Free for the caller: the library keeps the uniqueID of the sub view the whiteboard belongs to. */
    var content: String = ""
}
