package com.solnorix.host;

/**
 * What the host app offers its plug-ins through the "hostService" phantom service: each service is
 * reached by name and operation number, and answers a JSON string {"status", "msg", "data"}.
 */
public interface HostService {

    /** Where a service hands a later answer (same JSON form as the direct reply). */
    interface Callback {
        void onData(String data);
    }

    /** The reply statuses: OK is 0, the errors are negative. */
    enum Response {
        OK(0, "ok"),
        ERR_COMMUNICATION(-1, "communication error"),
        ERR_HOST_INTERNAL(-2, "host internal error"),
        ERR_ILLEGAL_ARGUMENT(-3, "illegal argument");

        public final int status;
        public final String msg;

        Response(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    interface HostInfoService {
    }

    interface LocationService {
    }

    interface QosService {
    }

    interface RouterService {
    }

    interface TrackService {
    }

    interface UmengOnlineConfigService {
    }

    interface UserService {
    }

    interface WlqqApiService {
    }
}
