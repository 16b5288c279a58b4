package com.solnorix.host;

/**
 * The host's common services, reached through the "CommonHostServiceImpl" phantom service by name
 * and operation number.
 */
public interface CommonService {

    interface BaseService {
        Object callOSGIService(int operation, Object... params);
    }

    /** What a call answers when no service takes it. */
    enum CommonResponseCode {
        ERROR
    }
}
