package image;

/** A request to decode an image. */
public class DecodeRequest {
}
