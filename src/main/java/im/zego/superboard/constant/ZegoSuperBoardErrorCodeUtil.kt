/*
 * Translates the SDK's internal error codes into the codes it reports externally, using one fixed
 * lookup table. The singleton's initializer fills a private map once, and convertCode then reads
 * it on every call, falling back to the input code when no entry exists. Each conversion is
 * logged, so every translated or passed-through code leaves a trace.
 */
package im.zego.superboard.constant

import im.zego.superboard.utils.ZegoSuperBoardLogger

/**
 * error code transform between inner code and external error code.
 */
object ZegoSuperBoardErrorCodeUtil {
    private val TAG = "ZegoSuperBoardErrorCodeUtil"

    //internal, external error code pair
    //|--inner code--|--extra code--|
    private val mCodeMap = HashMap<Int, Int>()

    /**
     * Runs once, when the object is first used, before any convertCode call can read the map; the
     * map is only written here, so later lookups always see the full table.
     */
    init {
        //SDK,100
        //SDK init
        mCodeMap[3000001] = 3100001
        // In the 30xxxxx blocks most entries add 100000 to the inner code, e.g. 3000002 becomes
        // 3100002, but some entries, like the one for 2000004, break that pattern and must be read
        // individually.
        mCodeMap[3000002] = 3100002
        mCodeMap[3000003] = 3100003
        mCodeMap[3000004] = 3100004
        mCodeMap[3000005] = 3100005
        mCodeMap[3000006] = 3100006
        mCodeMap[3000007] = 3100007
        mCodeMap[3000008] = 3100008
        mCodeMap[2000004] = 3100009 //server return error
        //创建远端ZegoWhiteboardView
        mCodeMap[3010001] = 3110001
        mCodeMap[3010002] = 3110002

        //动画,120
        mCodeMap[3020001] = 3120001
        mCodeMap[3020002] = 3120002
        mCodeMap[3020003] = 3120003
        mCodeMap[3020004] = 3120004
        mCodeMap[3020005] = 3120005
        mCodeMap[3020006] = 3120006
        mCodeMap[3020007] = 3120007

        //Whiteboard,130
        //create whiteboard
        mCodeMap[3030001] = 3130001
        mCodeMap[3030002] = 3130002
        mCodeMap[3030003] = 3130003
        //Whiteboard configuration modify
        mCodeMap[3030004] = 3130004
        mCodeMap[3030005] = 3130005
        mCodeMap[3030006] = 3130006
        mCodeMap[3030007] = 3130007
        mCodeMap[3030008] = 3130008
        mCodeMap[3030009] = 3130009
        mCodeMap[3030010] = 3130010
        mCodeMap[3030011] = 3130011

        //video plugin
        mCodeMap[3040001] = 3140001
        mCodeMap[3040002] = 3140002
        mCodeMap[3040003] = 3140003
        mCodeMap[3040004] = 3140004
        mCodeMap[3040005] = 3140005
        mCodeMap[3040006] = 3140006
        mCodeMap[3040007] = 3140007
        mCodeMap[3040008] = 3140008
        mCodeMap[3040009] = 3140009
        // Entries are keyed by inner code, so their order in this block does not change any
        // result; a repeated key would silently replace the earlier value.
        mCodeMap[3040012] = 3140012
        mCodeMap[3040010] = 3140010
        mCodeMap[3040011] = 3140011

        //screen share plugin
        mCodeMap[3050001] = 3150001
        mCodeMap[3050002] = 3150002
        mCodeMap[3050003] = 3150003
        mCodeMap[3050004] = 3150004
        mCodeMap[3050005] = 3150005
        mCodeMap[3050006] = 3150006
        mCodeMap[3050007] = 3150007
        mCodeMap[3000009] = 3100010
        mCodeMap[3040013] = 3131020

        //-------------------------
        //interface
        //SDK system
        mCodeMap[2010001] = 3111001
        mCodeMap[2010002] = 3111002
        mCodeMap[2010003] = 3111003

        //whiteboard room manager
        mCodeMap[2020001] = 3121001
        mCodeMap[2020002] = 3121002
        mCodeMap[2020003] = 3121003
        mCodeMap[2020004] = 3121004
        mCodeMap[2020005] = 3121005
        mCodeMap[2020006] = 3121006
        mCodeMap[2020007] = 3121007
        mCodeMap[2020008] = 3121008
        mCodeMap[2020009] = 3121009
        mCodeMap[2020010] = 3121010
        mCodeMap[2020011] = 3121011

        //whiteboard view
        mCodeMap[2030001] = 3131001
        mCodeMap[2030002] = 3131002
        mCodeMap[2030003] = 3131003
        mCodeMap[2030004] = 3131004
        mCodeMap[2030005] = 3131005
        mCodeMap[2030006] = 3131006
        mCodeMap[2030007] = 3131007
        mCodeMap[2030008] = 3131008
        mCodeMap[2030010] = 3131010
        mCodeMap[2030011] = 3131011
        mCodeMap[2030012] = 3131012
        mCodeMap[2030013] = 3131013
        mCodeMap[2030014] = 3131014
        mCodeMap[2030015] = 3131015
        mCodeMap[2030016] = 3131016
        mCodeMap[2030017] = 3131017
        mCodeMap[2030018] = 3131018
        mCodeMap[2030019] = 3131019

        // These two entries map into the 3100xxx range instead of following the pattern of their
        // own blocks.
        mCodeMap[2030020] = 3100011
        mCodeMap[2010004] = 3100012
    }

    /**
     * convert inner error code to external error code
     *
     * @param internalCode inner error code
     * @return external error code
     */
    @JvmStatic
    fun convertCode(internalCode: Int): Int {
        // Codes absent from the table pass through unchanged, e.g. 3040010 returns 3140010, while
        // an unlisted 12345 returns 12345.
        val resultCode = mCodeMap[internalCode] ?: internalCode

        // Logs both the input and the result for every call, including pass-through ones.
        ZegoSuperBoardLogger.i("KEY_ERROR",
            "convertCode()", 95,
            "internalCode:$internalCode to errorCode:$resultCode")

        return resultCode
    }
}
