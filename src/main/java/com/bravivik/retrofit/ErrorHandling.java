/*
 * Turns Retrofit failures into short readable messages in two ways. getError maps an HTTP status
 * code to a fixed phrase. handleError, the RestAdapter error hook, reads a message out of the
 * server's JSON error body and wraps it in a plain Exception, falling back to fixed text whenever
 * the body is missing or has the wrong shape.
 */
package com.bravivik.retrofit;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class ErrorHandling implements ErrorHandler {

    /**
     * Example: status 404 gives "Url not found". A status with no case, such as 401, gives "Server
     * Error", and a failure with no response at all, such as a dropped connection, gives "Server
     * Error" too.
     */
    public static String getError(RetrofitError cause) {

        String errorMessage = "";
        if (cause.getResponse() != null) {
            switch (cause.getResponse().getStatus()) {
                case 400:
                    errorMessage = "Bad request";
                    break;
                case 403:
                    errorMessage = "Access forbidden";
                    break;
                case 404:
                    errorMessage = "Url not found";
                    break;
                case 405:
                    errorMessage = "Bad method";
                    break;
                case 500:
                    errorMessage = "Server error";
                    break;
                case 502:
                    errorMessage = "Bad gateway";
                    break;
                case 504:
                    errorMessage = "Timeout error";
                    break;
                default:
                    errorMessage = "Server Error";
                    break;
            }
        } else errorMessage = "Server Error";


        return errorMessage;
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        String errorDescription;

        // Network failures are checked first because they carry no response to read.
        if (cause.isNetworkError()) {
            errorDescription = "Please check internet connection";
        } else {
            if (cause.getResponse() == null)
                errorDescription = "Server Error";
            else {
                try {
                    // getBodyAs turns the body into the nested ErrorResponse. If error or data is
                    // absent, the chained field read throws a NullPointerException, which the
                    // catch below turns into "Server Error" as it does a body that will not parse.
                    ErrorResponse errorResponse = (ErrorResponse) cause.getBodyAs(ErrorResponse.class);
                    errorDescription = errorResponse.error.data.message;
                } catch (Exception e) {
                    // The error body could not be read as the expected error JSON
                    e.printStackTrace();
                    errorDescription = "Server Error";
                }
            }
        }

        return new Exception(errorDescription);
    }

    /**
     * Mirrors a body shaped like {"error":{"data":{"message":"..."}}}; the field names must match
     * those JSON keys for message to be filled in.
     */
    private static class ErrorResponse {
        Error error;

        static class Error {
            Data data;

            static class Data {
                String message;

            }

        }

    }

}
