/*
 * Failure kinds carried by ApiResult.Error: network, timeout, server, format, account, SMS-code
 * and phone-number problems, plus Unknown.
 */
package com.welvefen.safesky.core.network

enum class ApiErrorType {
    NoNetwork,
    WrongPwdOrAccount,
    AccountNotRegistered,
    WrongSmsCode,
    ServerError,
    RequestTooFrequent,
    DataFormatError,
    UnsupportedPhoneNumber,
    Timeout,
    PhoneNumberHasBeenUsed,
    WrongPhoneNumberFormat,
    Unknown
}
