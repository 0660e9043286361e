/*
 * Checks that every test gets its own FacesContext, installed as the current instance and holding
 * the inherited application, unlike the context the previous test saw.
 */
package javax.faces.application;

import static org.junit.Assert.*;

import javax.faces.context.FacesContext;

import org.junit.Test;

public class FreshApplicationTest extends ApplicationTest
{
    /**
     * Static, so it survives from one test instance to the next.
     */
    private static FacesContext previous;

    @Test
    public void firstTestGetsItsOwnEnvironment()
    {
        checkFreshEnvironment();
    }

    @Test
    public void secondTestGetsItsOwnEnvironment()
    {
        checkFreshEnvironment();
    }

    private void checkFreshEnvironment()
    {
        assertSame(facesContext, FacesContext.getCurrentInstance());
        assertSame(application, facesContext.getApplication());
        assertNotSame(previous, facesContext);
        previous = facesContext;
    }
}
