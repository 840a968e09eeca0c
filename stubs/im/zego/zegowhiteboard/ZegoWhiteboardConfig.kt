// Stand-in for the whiteboard SDK's config, written for this library's tests.
package im.zego.zegowhiteboard

class ZegoWhiteboardConfig {
    var logPath: String = ""
    var cacheFolder: String = ""
}
