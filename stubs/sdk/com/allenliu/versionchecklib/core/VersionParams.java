// Stand-in for versionchecklib (not served by any registry): where to ask for the version and what to start for it.
package com.allenliu.versionchecklib.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.allenliu.versionchecklib.core.http.HttpRequestMethod;

public class VersionParams implements Parcelable {

    private String requestUrl;
    private HttpRequestMethod requestMethod;
    private Class customDownloadActivityClass;
    private String downloadAPKPath;

    public String getRequestUrl() {
        return requestUrl;
    }

    public HttpRequestMethod getRequestMethod() {
        return requestMethod;
    }

    public Class getCustomDownloadActivityClass() {
        return customDownloadActivityClass;
    }

    public String getDownloadAPKPath() {
        return downloadAPKPath;
    }

    public static class Builder {
        /**
         * Unlike the library's builder, which starts with defaults for the request method, the
         * download path and the dialog activity, this one leaves every field that is not set null.
         */
        private final VersionParams params = new VersionParams();

        public Builder setRequestUrl(String requestUrl) {
            params.requestUrl = requestUrl;
            return this;
        }

        public Builder setRequestMethod(HttpRequestMethod requestMethod) {
            params.requestMethod = requestMethod;
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class activityClass) {
            params.customDownloadActivityClass = activityClass;
            return this;
        }

        public Builder setDownloadAPKPath(String path) {
            params.downloadAPKPath = path;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestUrl);
        dest.writeString(requestMethod.name());
        dest.writeString(customDownloadActivityClass.getName());
        dest.writeString(downloadAPKPath);
    }

    public static final Creator<VersionParams> CREATOR = new Creator<VersionParams>() {
        @Override
        public VersionParams createFromParcel(Parcel in) {
            VersionParams params = new VersionParams();
            params.requestUrl = in.readString();
            params.requestMethod = HttpRequestMethod.valueOf(in.readString());
            try {
                params.customDownloadActivityClass = Class.forName(in.readString());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            params.downloadAPKPath = in.readString();
            return params;
        }

        @Override
        public VersionParams[] newArray(int size) {
            return new VersionParams[size];
        }
    };
}
