package backend;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelletia.smarthome_doctor.util.AppConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.TestBackend;

/** The start path's calls, made through ksoap2 as LoginTask and OnlineStatusTask make them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartMethodsTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.reset();
    }

    private static String call(String method, String... args) throws Exception {
        SoapObject rpc = new SoapObject(AppConfig.personalCenterUrl, method);
        for (int i = 0; i < args.length; i++) {
            rpc.addProperty("arg" + i, args[i]);
        }
        HttpTransportSE ht = new HttpTransportSE(AppConfig.infoUrl);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = rpc;
        envelope.setOutputSoapObject(rpc);
        ht.call(AppConfig.personalCenterUrl + method, envelope);
        if (envelope.bodyIn instanceof SoapFault) {
            return ((SoapFault) envelope.bodyIn).faultstring;
        }
        return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
    }

    @Test
    public void loginRefusesWrongPasswordAndSeesOnlineChange() throws Exception {
        JSONObject ok = new JSONObject(call("login", "13800000001", "123456"));
        assertEquals("1", ok.getString("loginFlag"));
        JSONObject doctor = new JSONObject(ok.getString("result"));
        assertEquals("王志明", doctor.getString("doctorname"));
        assertEquals("01", doctor.getString("isonline"));

        assertEquals("3", new JSONObject(call("login", "13800000001", "654321")).getString("loginFlag"));

        assertEquals("1", call("changeOnlineStatus", doctor.getString("id"), "00"));
        JSONObject again = new JSONObject(new JSONObject(call("login", "13800000001", "123456")).getString("result"));
        assertEquals("00", again.getString("isonline"));
    }
}
