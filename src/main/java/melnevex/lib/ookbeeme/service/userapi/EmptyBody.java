/*
 * Has no fields, only a public no-argument constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class EmptyBody {
    public EmptyBody(){
    }
}
