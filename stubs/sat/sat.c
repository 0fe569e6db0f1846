/*
 * Stand-in for the SAT fiscal device (SAT CF-e): not the device, and not its maker's library.
 * A small shared library with the three functions that elneRix.uteis.sat.SATLib declares,
 * loaded through JNA from the path of setting SAT3. It answers in the device's
 * '|'-separated layout that SatUtil reads:
 *   sessao|codigo|cccc|mensagem|cod|mensagemSefaz|xml em base64|timestamp|CFe<chave>|total|cpf/cnpj|assinatura QR
 * Every field comes from what it is sent or from its own counter: the access key is built
 * from the issuer's CNPJ, the date and the number it counts, the total from the items of the
 * CF-e XML, the buyer from its <dest>. Each sale it emits is kept, one line, in the file
 * sat-stub.dat of the working directory (or $SAT_STUB_DADOS), which is also its counter;
 * a cancellation finds the sale there by its key.
 * Build: gcc -shared -fPIC -O2 -o stubs/sat/libsat.so stubs/sat/sat.c
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define NUMERO_SERIE "900000001"
#define UF_SAT "35"

static char *resposta = NULL;

static const char *arquivo_dados(void) {
	const char *f = getenv("SAT_STUB_DADOS");
	return f ? f : "sat-stub.dat";
}

/* Text of the first <tag> after position 'de' (NULL if absent), copied into out. */
static const char *tag(const char *de, const char *nome, char *out, size_t max) {
	char abre[64], fecha[64];
	snprintf(abre, sizeof abre, "<%s>", nome);
	snprintf(fecha, sizeof fecha, "</%s>", nome);
	const char *a = de ? strstr(de, abre) : NULL;
	if (!a) { out[0] = 0; return NULL; }
	a += strlen(abre);
	const char *b = strstr(a, fecha);
	size_t n = b ? (size_t)(b - a) : 0;
	if (n >= max) n = max - 1;
	memcpy(out, a, n);
	out[n] = 0;
	return b;
}

static double valor(const char *de, const char *fim, const char *nome) {
	char v[64];
	const char *p = tag(de, nome, v, sizeof v);
	return (p && (!fim || p < fim)) ? atof(v) : 0;
}

static char *base64(const char *s) {
	static const char t[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	size_t n = strlen(s), i, j = 0;
	char *o = malloc(4 * (n / 3 + 1) + 1);
	for (i = 0; i + 2 < n; i += 3) {
		unsigned v = (unsigned char)s[i] << 16 | (unsigned char)s[i + 1] << 8 | (unsigned char)s[i + 2];
		o[j++] = t[v >> 18]; o[j++] = t[v >> 12 & 63]; o[j++] = t[v >> 6 & 63]; o[j++] = t[v & 63];
	}
	if (n - i == 1) {
		unsigned v = (unsigned char)s[i] << 16;
		o[j++] = t[v >> 18]; o[j++] = t[v >> 12 & 63]; o[j++] = '='; o[j++] = '=';
	} else if (n - i == 2) {
		unsigned v = (unsigned char)s[i] << 16 | (unsigned char)s[i + 1] << 8;
		o[j++] = t[v >> 18]; o[j++] = t[v >> 12 & 63]; o[j++] = t[v >> 6 & 63]; o[j++] = '=';
	}
	o[j] = 0;
	return o;
}

/* Number of sales already emitted = lines of the data file. */
static int contador(void) {
	FILE *f = fopen(arquivo_dados(), "r");
	int n = 0, c;
	if (!f) return 0;
	while ((c = fgetc(f)) != EOF) if (c == '\n') n++;
	fclose(f);
	return n;
}

/* 44-digit key: UF, AAMM, CNPJ, model 59, series, number, random code, check digit (mod 11). */
static void gerar_chave(char *chave, const char *cnpj, const struct tm *tm, unsigned numero) {
	int i, soma = 0, peso = 2, dv;
	char texto[64];
	snprintf(texto, sizeof texto, "%s%02d%02d%014lld59%s%06u%06u", UF_SAT, tm->tm_year % 100, tm->tm_mon + 1,
		atoll(cnpj), NUMERO_SERIE, numero % 1000000, (numero * 7919u + (unsigned)tm->tm_sec * 104729u + (unsigned)tm->tm_min) % 1000000);
	memcpy(chave, texto, 43);
	for (i = 42; i >= 0; i--) {
		soma += (chave[i] - '0') * peso;
		peso = peso == 9 ? 2 : peso + 1;
	}
	dv = 11 - soma % 11;
	chave[43] = (char)('0' + (dv >= 10 ? 0 : dv));
	chave[44] = 0;
}

static unsigned long assinatura(const char *s) {
	unsigned long h = 1469598103934665603UL;
	while (*s) { h ^= (unsigned char)*s++; h *= 1099511628211UL; }
	return h;
}

static const char *responder(int sessao, const char *codigo, const char *mensagem, const char *xml,
		const char *chave, double total, const char *cpf, const struct tm *tm) {
	char ts[16], base[128];
	char *b64 = base64(xml);
	strftime(ts, sizeof ts, "%Y%m%d%H%M%S", tm);
	snprintf(base, sizeof base, "%s|%s|%.2f|%s", chave, ts, total, cpf);
	free(resposta);
	resposta = malloc(strlen(b64) + 512);
	sprintf(resposta, "%d|%s|0000|%s|||%s|%s|CFe%s|%.2f|%s|%016lx", sessao, codigo, mensagem, b64, ts, chave,
		total, cpf, assinatura(base));
	free(b64);
	return resposta;
}

const char *EnviarDadosVenda(int numeroSessao, const char *codAtivacao, const char *dadosVenda) {
	char cnpj[32], cpf[32], chave[45];
	const char *p, *emit = strstr(dadosVenda, "<emit>"), *dest = strstr(dadosVenda, "<dest>");
	double total = 0;
	time_t agora = time(NULL);
	struct tm tm = *localtime(&agora);

	tag(emit, "CNPJ", cnpj, sizeof cnpj);
	/* the buyer: <dest><CPF> or <dest><CNPJ>, or none */
	const char *fimDest = dest ? strstr(dest, "</dest>") : NULL;
	const char *doc = tag(dest, "CPF", cpf, sizeof cpf);
	if (!doc || doc > fimDest) doc = tag(dest, "CNPJ", cpf, sizeof cpf);
	if (!doc || doc > fimDest) cpf[0] = 0;

	/* each item: qCom x vUnCom less vDesc plus vOutro; then the discount or increase on the subtotal */
	for (p = strstr(dadosVenda, "<prod>"); p; p = strstr(p + 1, "<prod>")) {
		const char *fim = strstr(p, "</prod>");
		double item = valor(p, fim, "qCom") * valor(p, fim, "vUnCom");
		item = (double)(long long)(item * 100 + 0.5) / 100;
		total += item - valor(p, fim, "vDesc") + valor(p, fim, "vOutro");
	}
	total += valor(dadosVenda, NULL, "vAcresSubtot") - valor(dadosVenda, NULL, "vDescSubtot");

	gerar_chave(chave, cnpj, &tm, contador() + 1);
	FILE *f = fopen(arquivo_dados(), "a");
	if (f) { fprintf(f, "%s|%.2f|%s\n", chave, total, cpf); fclose(f); }

	/* the CF-e as emitted: the XML sent, with its access key */
	const char *inf = strstr(dadosVenda, "<infCFe");
	char *xml = malloc(strlen(dadosVenda) + 64);
	if (inf) {
		size_t n = (size_t)(inf - dadosVenda) + 7;
		memcpy(xml, dadosVenda, n);
		sprintf(xml + n, " Id=\"CFe%s\"%s", chave, inf + 7);
	} else strcpy(xml, dadosVenda);
	responder(numeroSessao, "06000", "Emitido com sucesso + conteudo notas.", xml, chave, total, cpf, &tm);
	free(xml);
	return resposta;
}

const char *CancelarUltimaVenda(int numeroSessao, const char *codAtivacao, const char *chave, const char *dadosCancelamento) {
	char linha[256], venda[45] = "", cpf[32] = "", cnpj[15], nova[45];
	double total = 0;
	time_t agora = time(NULL);
	struct tm tm = *localtime(&agora);
	const char *k = strncmp(chave, "CFe", 3) == 0 ? chave + 3 : chave;
	FILE *f = fopen(arquivo_dados(), "r");

	while (f && fgets(linha, sizeof linha, f)) {
		if (strncmp(linha, k, 44) == 0) {
			char *t = strchr(linha, '|'), *c = t ? strchr(t + 1, '|') : NULL;
			memcpy(venda, linha, 44); venda[44] = 0;
			total = t ? atof(t + 1) : 0;
			if (c) { strncpy(cpf, c + 1, sizeof cpf - 1); cpf[strcspn(cpf, "\r\n")] = 0; }
		}
	}
	if (f) fclose(f);
	free(resposta);
	resposta = malloc(256);
	if (!venda[0]) {
		sprintf(resposta, "%d|07007|0000|Chave de acesso nao encontrada.|||", numeroSessao);
		return resposta;
	}
	memcpy(cnpj, venda + 6, 14); cnpj[14] = 0;
	gerar_chave(nova, cnpj, &tm, contador() + 1);
	f = fopen(arquivo_dados(), "a");
	if (f) { fprintf(f, "%s|%.2f|%s\n", nova, total, cpf); fclose(f); }
	return responder(numeroSessao, "07000", "Cupom cancelado com sucesso + conteudo CF-e-SAT cancelado.",
		dadosCancelamento, nova, total, cpf, &tm);
}

const char *ConsultarStatusOperacional(int numeroSessao, const char *codAtivacao) {
	free(resposta);
	resposta = malloc(128);
	sprintf(resposta, "%d|10000|0000|Resposta com Sucesso.|%s", numeroSessao, NUMERO_SERIE);
	return resposta;
}
