package javax.faces.application;

import org.apache.myfaces.test.base.junit4.AbstractJsfTestCase;
import org.apache.myfaces.test.mock.MockApplication;

public class ApplicationTest extends AbstractJsfTestCase
{
    private Application app;

    public ApplicationTest()
    {
    }

    /**
     * Set up a mock application to use for testing.
     */
    @Override
    public void setUp() throws Exception
    {
        // The base class prepares the mock JSF environment first, so the application is created
        // after it.
        super.setUp();
        this.app = new MockApplication();
    }

    /**
     * Release the mock application used for testing.
     */
    @Override
    public void tearDown() throws Exception 
    {
        // Clearing the field means each test gets a fresh application from setUp.
        app = null;
        super.tearDown(); 
    }
}
