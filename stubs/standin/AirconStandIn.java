package standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in air conditioner, for tests and the start: a unit of project MICHELANGELO (with a
 * heater) or JUNGFRAU (without), on the fac link of FacStandIn. Its state (power, mode, set and
 * room temperature, wind level and direction, on and off timers) is changed by DeviceControl,
 * SetSchedule and DeleteSchedule and pushed back as an Update Status after each; DeviceState and
 * GetSchedule read it. Without a heater it refuses the Heat modes.
 */
public class AirconStandIn extends FacStandIn {
    private static final List<String> CONTROLLED =
            Arrays.asList("Power", "OpMode", "TempSet", "WindLevel", "WindDirection", "ConvenientMode");

    public final String project;
    public final boolean heater;
    private final Map<String, String> mState = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, String>> mSchedules = new LinkedHashMap<String, Map<String, String>>();

    public AirconStandIn(String address, String name, String mac, String project, boolean heater) {
        super(address, name, mac);
        this.project = project;
        this.heater = heater;
        mState.put("Power", "Off");
        mState.put("OpMode", "Cool");
        mState.put("TempSet", "24");
        mState.put("TempNow", "27");
        mState.put("WindLevel", "Auto");
        mState.put("WindDirection", "Center");
        mState.put("ConvenientMode", "Off");
    }

    /** Also answers discovery as an air conditioner of its project. */
    @Override
    public void start() throws Exception {
        super.start();
        startAnnouncing("SSDP,SAMSUNG-AC-" + project, "AirConditioner");
    }

    @Override
    public void stop() {
        stopAnnouncing();
        super.stop();
    }

    @Override
    protected synchronized void handle(Session session, Payload request) {
        String type = request.type;
        if (type.equals("DeviceState") || type.equals("GetSchedule")) {
            session.send(response(type, "Okay", state()));
            return;
        }
        if (type.equals("DeviceControl")) {
            Map<String, String> attrs = request.attrs();
            if (!heater && String.valueOf(attrs.get("OpMode")).startsWith("Heat")) {
                session.send(response(type, "Fail", ""));
                return;
            }
            for (Map.Entry<String, String> e : attrs.entrySet()) {
                if (CONTROLLED.contains(e.getKey())) {
                    mState.put(e.getKey(), e.getValue());
                }
            }
        } else if (type.equals("SetSchedule")) {
            for (Map<String, String> schedule : request.elements("Schedule")) {
                mSchedules.put(schedule.get("ID"), schedule);
            }
        } else if (type.equals("DeleteSchedule")) {
            for (Map<String, String> schedule : request.elements("Schedule")) {
                mSchedules.remove(schedule.get("ID"));
            }
        } else {
            session.send(response(type, "Fail", ""));
            return;
        }
        session.send(response(type, "Okay", ""));
        push(update("Status", null, state()));
    }

    private String state() {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : mState.entrySet()) {
            body.append(attr(e.getKey(), e.getValue()));
        }
        body.append(attr("Heater", heater ? "On" : "Off"));
        for (Map<String, String> schedule : mSchedules.values()) {
            body.append("<Schedule");
            for (Map.Entry<String, String> e : schedule.entrySet()) {
                body.append(' ').append(e.getKey()).append("=\"").append(e.getValue()).append('"');
            }
            body.append("/>");
        }
        return body.toString();
    }
}
