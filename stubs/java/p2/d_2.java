// Stand-in for Google Play services' client library class d_2 (the App Set ID request).
package p2;

import android.os.Parcel;
import android.os.Parcelable;

/** The request sent to the app-set service: two optional strings. */
public final class d_2 implements Parcelable {
    public static final Parcelable.Creator<d_2> CREATOR = new Parcelable.Creator<d_2>() {
        @Override
        public d_2 createFromParcel(Parcel source) {
            return new d_2(source.readString(), source.readString());
        }

        @Override
        public d_2[] newArray(int size) {
            return new d_2[size];
        }
    };

    public final String first;
    public final String second;

    public d_2(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first);
        dest.writeString(second);
    }
}
