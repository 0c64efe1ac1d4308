package standin;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for a washer, for the tests and the start: project "Grace" at 127.0.0.6 or
 * "SAMSUNGWASHER" at 127.0.0.7, each with its own basic and specialty courses. On the fac link of
 * FacStandIn (pairing, AP-mode setup) it answers DeviceState with its whole state as
 * {@code <Attr ID="WM_FUN_..."/>}s, and DeviceControl (WM_FUN_COURSE, or WM_FUN_OPERATION Start or
 * Pause) by changing that state: Okay and one Status update per attribute that changed, or Fail
 * when Smart Control is off, the washer is not stopped for a course change, or the value does not
 * apply. A started cycle counts its minutes down, one each minuteMs, through Wash, Rinse and Spin
 * to Finish, after which the washer stands stopped again with the course's full time.
 */
public class WasherStandIn extends FacStandIn {
    /** Minutes of each course. */
    private static final Map<String, Integer> MINUTES = new LinkedHashMap<String, Integer>();

    static {
        String[] courses = { "Normal", "HeavyDuty", "Bedding", "Delicates", "QuickWash", "RinseSpin", "EcoWarm", "Wool",
                "Sanitize", "Towels", "BabyCare", "MyCycle" };
        int[] minutes = { 60, 80, 70, 45, 15, 20, 90, 40, 100, 75, 110, 50 };
        for (int i = 0; i < courses.length; i++) {
            MINUTES.put(courses[i], minutes[i]);
        }
    }

    /** How long one minute of a cycle takes here. */
    public volatile long minuteMs = 1000;
    public final String project;

    private final String mBasicCourses;
    private final String mSpecialtyCourses;
    private final Map<String, String> mState = new LinkedHashMap<String, String>();
    private Timer mCycle;

    /** project "Grace" or "SAMSUNGWASHER". */
    public WasherStandIn(String project) {
        super(project.equals("Grace") ? "127.0.0.6" : "127.0.0.7",
                project.equals("Grace") ? "Bathroom Washer" : "Laundry Room Washer",
                project.equals("Grace") ? "02:00:00:00:00:06" : "02:00:00:00:00:07");
        this.project = project;
        if (project.equals("Grace")) {
            mBasicCourses = "Normal,HeavyDuty,Bedding,Delicates,QuickWash,RinseSpin";
            mSpecialtyCourses = "EcoWarm,Wool,Sanitize,Towels,BabyCare,MyCycle";
        } else {
            mBasicCourses = "Normal,HeavyDuty,Delicates,QuickWash";
            mSpecialtyCourses = "Wool,Towels";
        }
        mState.put("WM_FUN_POWER", "On");
        mState.put("WM_FUN_SMARTCONTROL", "On");
        mState.put("WM_FUN_COURSE", "Normal");
        mState.put("WM_FUN_OTLEFT", "60");
        mState.put("WM_FUN_OPERATION", "Stop");
        mState.put("WM_FUN_PROGRESS", "NULL");
        mState.put("WM_FUN_ERROR", "None");
    }

    /** The user turns Smart Control on or off at the washer. */
    public synchronized void setSmartControl(boolean on) {
        change("WM_FUN_SMARTCONTROL", on ? "On" : "Off");
    }

    /** The washer fails with this error (an ErrorEnum name other than None, e.g. "EDE"): it stops. */
    public synchronized void setError(String error) {
        stopCycle();
        change("WM_FUN_ERROR", error);
        change("WM_FUN_OPERATION", "Stop");
    }

    /** The user turns the washer off: a running cycle stops there. */
    public synchronized void powerOff() {
        stopCycle();
        change("WM_FUN_POWER", "Off");
    }

    @Override
    public synchronized void stop() {
        stopCycle();
        super.stop();
    }

    @Override
    protected String ssdpServer() {
        return "SSDP,SAMSUNG-WM-" + project;
    }

    @Override
    protected synchronized void handle(Session session, Payload request) throws IOException {
        if (request.type.equals("DeviceState")) {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : mState.entrySet()) {
                body.append(attr(e.getKey(), e.getValue()));
            }
            body.append(attr("WM_FUN_BASICCOURSES", mBasicCourses)).append(attr("WM_FUN_SPECIALTYCOURSES", mSpecialtyCourses));
            session.send(response("DeviceState", "Okay", body.toString()));
        } else if (!request.type.equals("DeviceControl") || !control(session, request.attr("WM_FUN_COURSE"),
                request.attr("WM_FUN_OPERATION"))) {
            session.send(response(request.type, "Fail", ""));
        }
    }

    /** Applies a course or an operation: answers Okay and pushes the changes; false if it does not apply. */
    private boolean control(Session session, String course, String operation) {
        String now = mState.get("WM_FUN_OPERATION");
        if (mState.get("WM_FUN_SMARTCONTROL").equals("Off")) {
            return false;
        }
        if (course != null && now.equals("Stop") && courses().contains(course)) {
            session.send(response("DeviceControl", "Okay", ""));
            change("WM_FUN_COURSE", course);
            change("WM_FUN_OTLEFT", String.valueOf(MINUTES.get(course)));
            return true;
        }
        if ("Start".equals(operation) && !now.equals("Start")) {
            session.send(response("DeviceControl", "Okay", ""));
            // Cleared without an update: the app takes any error update for a fault.
            mState.put("WM_FUN_ERROR", "None");
            change("WM_FUN_OPERATION", "Start");
            change("WM_FUN_PROGRESS", phase());
            startCycle();
            return true;
        }
        if ("Pause".equals(operation) && now.equals("Start")) {
            session.send(response("DeviceControl", "Okay", ""));
            stopCycle();
            change("WM_FUN_OPERATION", "Pause");
            return true;
        }
        return false;
    }

    private List<String> courses() {
        return Arrays.asList((mBasicCourses + "," + mSpecialtyCourses).split(","));
    }

    /** The phase for the minutes left: the first half washes, the next quarter rinses, the last spins. */
    private String phase() {
        int total = MINUTES.get(mState.get("WM_FUN_COURSE"));
        int left = Integer.parseInt(mState.get("WM_FUN_OTLEFT"));
        return left * 2 > total ? "Wash" : left * 4 > total ? "Rinse" : "Spin";
    }

    private void startCycle() {
        final Timer cycle = new Timer(true);
        mCycle = cycle;
        cycle.schedule(new TimerTask() {
            @Override
            public void run() {
                tick(cycle);
            }
        }, minuteMs, minuteMs);
    }

    private void stopCycle() {
        if (mCycle != null) {
            mCycle.cancel();
            mCycle = null;
        }
    }

    private synchronized void tick(Timer cycle) {
        if (mCycle != cycle) {
            return;
        }
        int left = Integer.parseInt(mState.get("WM_FUN_OTLEFT")) - 1;
        if (left > 0) {
            change("WM_FUN_OTLEFT", String.valueOf(left));
            change("WM_FUN_PROGRESS", phase());
            return;
        }
        stopCycle();
        change("WM_FUN_PROGRESS", "Finish");
        change("WM_FUN_OPERATION", "Stop");
        change("WM_FUN_OTLEFT", String.valueOf(MINUTES.get(mState.get("WM_FUN_COURSE"))));
        change("WM_FUN_PROGRESS", "NULL");
    }

    /** Sets one attribute and, when it changed, pushes it as a Status update. */
    private void change(String id, String value) {
        if (!value.equals(mState.put(id, value))) {
            push(update("Status", null, attr(id, value)));
        }
    }
}
