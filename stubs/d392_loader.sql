-- PostgreSQL stand-in for the D392_loader package of the tax server's database, which cannot be had:
-- it keeps the declarations that jalnonia.v0.DbAccessImpl inserts and closes.
create schema d392_loader;

-- One row a declaration: the 31 values of insert_declaratie392, in its order, and the state.
create table d392_loader.declaratie392 (
    id serial primary key,
    an varchar, luna varchar, d_rec varchar, tip_AB varchar,
    nume_declarant varchar, prenume_declarant varchar, functia_declarant varchar, totalPlata_A varchar,
    cif varchar, cod_CAEN varchar, nume1 varchar, adresa1 varchar, telefon1 varchar, fax1 varchar, email1 varchar,
    cif2 varchar, nume2 varchar, adresa2 varchar, telefon2 varchar, fax2 varchar, email2 varchar,
    nr_act_i varchar, data_act_i varchar, cifra_afaceri varchar,
    val1_L varchar, tva1_L varchar, val2_L varchar, tva2_L varchar, val1_A varchar, tva1_A varchar, val2_A varchar,
    stare varchar not null default 'inserata'
);

-- Inserts one declaration and remembers it as this session's last one, for end_declaratie.
create function d392_loader.insert_declaratie392(out p_text varchar, out p_status integer,
    varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar,
    varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar,
    varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar)
language plpgsql as $$
declare
    v_id integer;
begin
    insert into d392_loader.declaratie392 (an, luna, d_rec, tip_AB, nume_declarant, prenume_declarant,
        functia_declarant, totalPlata_A, cif, cod_CAEN, nume1, adresa1, telefon1, fax1, email1, cif2, nume2,
        adresa2, telefon2, fax2, email2, nr_act_i, data_act_i, cifra_afaceri, val1_L, tva1_L, val2_L, tva2_L,
        val1_A, tva1_A, val2_A)
    values ($3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23,
        $24, $25, $26, $27, $28, $29, $30, $31, $32, $33)
    returning id into v_id;
    perform set_config('d392_loader.ultima_declaratie', v_id::text, false);
    p_text := 'declaratia ' || v_id || ' inserata';
    p_status := 0;
end $$;

-- Closes this session's last declaration: loaded when p_err is 0, removed (rejected) otherwise.
create function d392_loader.end_declaratie(out p_text varchar, out p_status integer, p_err integer)
language plpgsql as $$
declare
    v_id integer := nullif(current_setting('d392_loader.ultima_declaratie', true), '')::integer;
begin
    if v_id is null then
        raise exception 'nicio declaratie inserata in aceasta sesiune';
    end if;
    perform set_config('d392_loader.ultima_declaratie', '', false);
    if p_err = 0 then
        update d392_loader.declaratie392 set stare = 'incarcata' where id = v_id;
        p_text := 'declaratia ' || v_id || ' incarcata';
    else
        delete from d392_loader.declaratie392 where id = v_id;
        p_text := 'declaratia ' || v_id || ' respinsa';
    end if;
    p_status := 0;
end $$;
