// Stand-in for the LINE SDK's call result: data on success, an error otherwise.
package com.linecorp.linesdk;

public class LineApiResponse<R> {

    private final R responseData;
    private final LineApiError errorData;

    public LineApiResponse(R responseData, LineApiError errorData) {
        this.responseData = responseData;
        this.errorData = errorData;
    }

    public boolean isSuccess() {
        return errorData == null;
    }

    public R getResponseData() {
        return responseData;
    }
}
