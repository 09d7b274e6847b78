/*
 * Stands in for the Eureka server of the installation: the real Eureka server in a small Spring
 * Boot context of its own (no component scan, none of the UI program's settings), holding the
 * instances of the other stand-ins with the metadata the UI program's providers read.
 */
package standins;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.appinfo.LeaseInfo;
import com.netflix.appinfo.MyDataCenterInfo;
import com.netflix.discovery.shared.Application;
import com.netflix.eureka.registry.PeerAwareInstanceRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;
import org.springframework.context.annotation.Configuration;

public final class EurekaStandIn {
    /** Leases of the stand-in instances run for ten days; they are never renewed. */
    private static final int LEASE_SECONDS = 864_000;

    private final PeerAwareInstanceRegistry registry;

    private EurekaStandIn(PeerAwareInstanceRegistry registry) {
        this.registry = registry;
    }

    @Configuration(proxyBeanMethods = false)
    @EnableAutoConfiguration
    @EnableEurekaServer
    static class Server {
    }

    static EurekaStandIn start(int port) {
        var context = new SpringApplicationBuilder(Server.class).properties(
                "spring.config.name=eureka-standin",
                "spring.application.name=eureka",
                "server.address=" + StandIns.HOST,
                "server.port=" + port,
                "eureka.instance.hostname=" + StandIns.HOST,
                "eureka.client.register-with-eureka=false",
                "eureka.client.fetch-registry=false",
                "eureka.client.service-url.defaultZone=http://" + StandIns.HOST + ":" + port + "/eureka/",
                "eureka.server.enable-self-preservation=false",
                "eureka.server.use-read-only-response-cache=false",
                "grpc.enabled=false",
                "logging.level.com.netflix.eureka.registry=WARN",
                "spring.autoconfigure.exclude="
                        + "org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration,"
                        + "org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration,"
                        + "org.springframework.boot.autoconfigure.quartz.QuartzAutoConfiguration,"
                        + "org.springframework.boot.autoconfigure.ldap.LdapAutoConfiguration,"
                        + "org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration,"
                        + "org.springframework.boot.autoconfigure.security.servlet.SecurityFilterAutoConfiguration,"
                        + "org.springframework.boot.autoconfigure.security.servlet.UserDetailsServiceAutoConfiguration,"
                        + "org.springframework.boot.actuate.autoconfigure.security.servlet.ManagementWebSecurityAutoConfiguration")
                .run();
        return new EurekaStandIn(context.getBean(PeerAwareInstanceRegistry.class));
    }

    /**
     * Registers (or registers again, with new metadata) the instance of an application served on
     * the given port of 127.0.0.1. Name, version and status are added to the metadata.
     */
    void register(String app, int port, Map<String, String> metadata) {
        Map<String, String> all = new HashMap<>(metadata);
        all.putIfAbsent("name", app.toLowerCase());
        all.putIfAbsent("version", "standin");
        all.putIfAbsent("status", "UP");
        String home = "http://" + StandIns.HOST + ":" + port;
        registry.register(InstanceInfo.Builder.newBuilder()
                .setAppName(app)
                .setInstanceId(StandIns.HOST + ":" + app.toLowerCase() + ":" + port)
                .setHostName(StandIns.HOST)
                .setIPAddr(StandIns.HOST)
                .setPort(port)
                .setHomePageUrl("/", home)
                .setStatusPageUrl("/info", home + "/info")
                .setHealthCheckUrls("/health", home + "/health", null)
                .setVIPAddress(app.toLowerCase())
                .setDataCenterInfo(new MyDataCenterInfo(com.netflix.appinfo.DataCenterInfo.Name.MyOwn))
                .setLeaseInfo(LeaseInfo.Builder.newBuilder().setDurationInSecs(LEASE_SECONDS).build())
                .setStatus(InstanceInfo.InstanceStatus.UP)
                .setMetadata(all)
                .build(), false);
    }

    void cancel(String app, int port) {
        registry.cancel(app, StandIns.HOST + ":" + app.toLowerCase() + ":" + port, false);
    }

    /** Every registered application, the UI program's own included. */
    List<Application> applications() {
        return registry.getSortedApplications();
    }
}
