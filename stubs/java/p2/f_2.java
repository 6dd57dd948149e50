// Stand-in for Google Play services' client library class f_2 (the app-set service's result).
package p2;

import android.os.Parcel;
import android.os.Parcelable;

/** The id and scope that the app-set service answers with. */
public final class f_2 implements Parcelable {
    public static final Parcelable.Creator<f_2> CREATOR = new Parcelable.Creator<f_2>() {
        @Override
        public f_2 createFromParcel(Parcel source) {
            return new f_2(source.readString(), source.readInt());
        }

        @Override
        public f_2[] newArray(int size) {
            return new f_2[size];
        }
    };

    private final String id;
    private final int scope;

    public f_2(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }

    /** The scope. */
    public int c() {
        return scope;
    }

    /** The id. */
    public String d() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(scope);
    }
}
