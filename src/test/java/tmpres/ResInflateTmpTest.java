package tmpres;

import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import com.valbedor.kingoflove.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ResInflateTmpTest {
    @Test
    public void inflateAll() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).get();
        a.setTheme(R.style.AppTheme);
        Robolectric.buildActivity(AppCompatActivity.class);
        StringBuilder fails = new StringBuilder();
        for (Field f : R.layout.class.getFields()) {
            if (f.getName().startsWith("abc_") || f.getName().startsWith("design_") || f.getName().startsWith("mtrl_")
                    || f.getName().startsWith("notification_") || f.getName().startsWith("select_dialog")
                    || f.getName().startsWith("support_simple")) continue;
            try {
                LayoutInflater.from(a).inflate(f.getInt(null), new FrameLayout(a), false);
                System.out.println("RESOK " + f.getName());
            } catch (Throwable t) {
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                fails.append(f.getName()).append(": ").append(t).append(" / ").append(c).append('\n');
            }
        }
        for (int d : new int[]{R.drawable.select_home, R.drawable.select_message, R.drawable.select_store, R.drawable.select_mine,
                R.drawable.shape_status_1, R.drawable.shape_status_2, R.drawable.shape_status_3, R.drawable.ic_back, R.drawable.ic_share,
                R.drawable.select_like, R.drawable.ic_delete, R.drawable.ic_alipay, R.mipmap.add_photo})
            assertNotNull(ContextCompat.getDrawable(a, d));
        assertNotNull(BitmapFactory.decodeResource(a.getResources(), R.mipmap.logo));
        assertNotNull(BitmapFactory.decodeResource(a.getResources(), R.mipmap.userdefultimg));
        System.out.println("RESFAILS\n" + fails);
    }
}
