package app.appset;

import android.content.Context;

// Makes the client that AppSetClient's calls run on.
final class AppSetClientBuilder extends t2.a_2.a_3<AppSetGmsClient, t2.a_2.d_2.c_2> {
    @Override
    public AppSetGmsClient buildClient(Context context, t2.a_2.d_2.c_2 options) {
        return new AppSetGmsClient(context);
    }
}
