package di;

import app.main.BaseApplication;

import com.britezo.pregnancy.application.ApplicationInjector;
import com.britezo.pregnancy.application.InjectingApplication;
import com.britezo.pregnancy.application.PregnancyApplication;

/**
 * The screens' handle on the app's component (com.britezo.pregnancy.application.AppComponent):
 * after a sign-in the application's injected fields are set again from it.
 */
public final class AppComponent {
    public static final AppComponent INSTANCE = new AppComponent();

    private AppComponent() {
    }

    public void reInjectModules() {
        PregnancyApplication app = (PregnancyApplication) BaseApplication.getInstance();
        ((ApplicationInjector) ((InjectingApplication) app).generatedComponent()).inject(app);
    }
}
