package time;

/** The clock a measurement service reads its time from. */
public class Clock {
}
