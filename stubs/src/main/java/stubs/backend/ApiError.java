// Stand-in for the app's backend server: a request the server refuses, with the error code the
// app's RequestErrorCode knows; BackendServer turns it into the failure envelope.
package stubs.backend;

final class ApiError extends RuntimeException {
    static final int AUTH_FAIL = 401;
    static final int PARAM_ERROR = 40000;
    static final int INVALID_MOBILE_VERIFY_CODE = 40001;
    static final int LOGIN_PASSWORD_ERROR = 40002;
    static final int NO_LOCATION = 41001;
    static final int MATCH_NO_MORE_DATA = 41003;

    final int status;

    ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
