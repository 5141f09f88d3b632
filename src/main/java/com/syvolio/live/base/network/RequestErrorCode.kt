/*
 * Maps the server's numeric error codes to names. 401 and 503 match HTTP status numbers; the
 * five-digit codes fall into three families, 40000 to 40006, 41001 to 41005 and 42001 to 42004.
 */
package com.syvolio.live.base.network

/**
 * Error codes the server sends in Result.status.
 */
enum class RequestErrorCode(val value: Int) {
    AuthFail(401),
    ErrorServiceUnavailable(503),
    ParamError(40000),
    InvalidMobileVerifyCode(40001),
    LoginPasswordError(40002),
    BindMobileFirst(40003),
    JumpToNoCloseWeb(40004),
    NoCertification(40005),
    UserLevelNotMatch(40006),
    ErrorNoLocation(41001),
    ErrorMatchRegionTraverseOver(41002),
    MatchNoMoreData(41003),
    MatchNoMoreToday(41004),
    MatchUserFrequentlyAlohaPunishment(41005),
    ClosedAcceptConnection(42001),
    ConnectingOnOtherDevice(42002),
    ConnectionApplicationOnOtherDevice(42003),
    MaxConnectionLimit(42004)
}
