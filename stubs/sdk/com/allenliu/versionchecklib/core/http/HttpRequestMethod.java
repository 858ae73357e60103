// Stand-in for versionchecklib (not served by any registry): the verb of the version request.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    GET
}
