#include <netdb.h>
#include <string.h>

int kyo_net_resolve(const char *host, int familyHint, unsigned char *outAddr, int *outFamily) {
    struct addrinfo hints = {.ai_family = familyHint}, *res;
    int rc = getaddrinfo(host, NULL, &hints, &res);
    if (rc != 0) return rc;
    *outFamily = res->ai_family;
    if (res->ai_family == AF_INET6)
        memcpy(outAddr, &((struct sockaddr_in6 *) res->ai_addr)->sin6_addr, 16);
    else
        memcpy(outAddr, &((struct sockaddr_in *) res->ai_addr)->sin_addr, 4);
    freeaddrinfo(res);
    return 0;
}
