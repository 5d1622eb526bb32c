package model;

/**
 * The backend's acknowledgement of a call whose answer carries nothing the app reads.
 */
public class ApiResult {
}
