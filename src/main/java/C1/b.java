package C1;

import androidx.activity.BackEventCompat;

/** Receives a back gesture: a() cancelled, b() started, c() progressed, d() invoked. */
public interface b {
    void a();

    void b(BackEventCompat event);

    void c(BackEventCompat event);

    void d();
}
